/*
 * Exposes the package-scoped MAPS_RECEIVE permission name as a constant.
 */
package es.lanlelio.gses03001;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "es.lanlelio.gses03001.permission.MAPS_RECEIVE";
    }
}
