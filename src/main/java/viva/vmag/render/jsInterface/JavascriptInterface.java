/*
 * Declares page-forwarding and picture-popping callbacks, each given one sendback string.
 */
package viva.vmag.render.jsInterface;

public interface JavascriptInterface {
    
    public void actionForwardPage(String sendback);

    public void actionPopPictures(String sendback);
}
