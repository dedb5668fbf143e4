// Stand-in for the full-screen video ad SDK's API: the listener a full-screen ad reports to.
package api.fullvideo;

public interface FullVideo_API_TT {

    interface TTFullVideoListener {
        void onFullScreenVideoCachedReady();

        void onVideoComplete();

        void onSkippedVideo();

        void onObShow();

        void onObVideoBarClick();

        void onObClose();

        void onError(int code, String message);
    }
}
