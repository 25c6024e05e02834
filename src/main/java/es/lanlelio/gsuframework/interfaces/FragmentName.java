/*
 * Contract for objects whose name string can be read and replaced.
 */
package es.lanlelio.gsuframework.interfaces;

public interface FragmentName {
    public String getName();
    public void setName(String name);
}
