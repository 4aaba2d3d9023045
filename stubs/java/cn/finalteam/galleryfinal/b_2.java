package cn.finalteam.galleryfinal;

import android.content.Context;

/**
 * Stand-in for GalleryFinal's core config (the gallery library is not served here): the context
 * the picker shows in, the app's image loader, theme, function config and scroll listener.
 */
public class b_2 {

    final Context context;
    final f_2 imageLoader;
    final i_2 theme;
    final c_2 functionConfig;
    final g_2 pauseOnScrollListener;
    final boolean noAnimation;

    private b_2(a_2 builder) {
        context = builder.context;
        imageLoader = builder.imageLoader;
        theme = builder.theme;
        functionConfig = builder.functionConfig;
        pauseOnScrollListener = builder.pauseOnScrollListener;
        noAnimation = builder.noAnimation;
    }

    /** Builder. */
    public static class a_2 {
        private final Context context;
        private final f_2 imageLoader;
        private final i_2 theme;
        private c_2 functionConfig;
        private g_2 pauseOnScrollListener;
        private boolean noAnimation;

        public a_2(Context context, f_2 imageLoader, i_2 theme) {
            this.context = context;
            this.imageLoader = imageLoader;
            this.theme = theme;
        }

        public a_2 setFunctionConfig(c_2 functionConfig) {
            this.functionConfig = functionConfig;
            return this;
        }

        public a_2 setPauseOnScrollListener(g_2 listener) {
            this.pauseOnScrollListener = listener;
            return this;
        }

        public a_2 setNoAnimcation(boolean noAnimation) {
            this.noAnimation = noAnimation;
            return this;
        }

        public b_2 build() {
            return new b_2(this);
        }
    }
}
