/*
 * Callbacks for signalling that pictures are loading and for refreshing once one is ready.
 */
package es.lanlelio.gsuframework.interfaces;

public interface PictureUpdater {
	public void updatePicture();
	public void updating();
}
