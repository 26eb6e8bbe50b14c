/*
 * Chooses which render view to build from the global render type and stores it in mShowView. Type
 * 1 gives a GSYSurfaceView, type 2 a GL view, and any other value this package's
 * CustomGSYTextureView.
 */
package net.dravator.handshoot.gsyvideoplayer;

import android.content.Context;
import android.view.ViewGroup;

import net.dravator.handshoot.gsyvideoplayer.com.shuyu.gsyvideoplayer.render.GSYRenderView;
import net.dravator.handshoot.gsyvideoplayer.com.shuyu.gsyvideoplayer.render.glrender.GSYVideoGLViewBaseRender;
import net.dravator.handshoot.gsyvideoplayer.com.shuyu.gsyvideoplayer.render.view.GSYSurfaceView;
import net.dravator.handshoot.gsyvideoplayer.com.shuyu.gsyvideoplayer.render.view.GSYVideoGLView;
import net.dravator.handshoot.gsyvideoplayer.com.shuyu.gsyvideoplayer.render.view.listener.IGSYSurfaceListener;
import net.dravator.handshoot.gsyvideoplayer.com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import net.dravator.handshoot.gsyvideoplayer.com.shuyu.gsyvideoplayer.utils.MeasureHelper;

public class CustomRenderView extends GSYRenderView {


    /**
     * The render type is read at each call, so changing it affects the next addView. Only the GL
     * branch receives the effect filter, MVP matrix and custom renderer. The surface branch also
     * ignores renderMode, which the texture branch passes to its view.
     */
    @Override
    public void addView(Context context, ViewGroup textureViewContainer, int rotate, IGSYSurfaceListener iGSYSurfaceListener, MeasureHelper.MeasureFormVideoParamsListener listener, GSYVideoGLView.ShaderInterface effectFilter, float[] mvpMatrix, GSYVideoGLViewBaseRender customGLRenderer, int renderMode) {
        if (GSYVideoType.getRenderType() == 1) {
            mShowView = GSYSurfaceView.addSurfaceView(context, textureViewContainer, rotate, iGSYSurfaceListener, listener);
        } else if (GSYVideoType.getRenderType() == 2) {
            mShowView = GSYVideoGLView.addGLView(context, textureViewContainer, rotate, iGSYSurfaceListener, listener, effectFilter, mvpMatrix, customGLRenderer, renderMode);
        } else {
            mShowView = CustomGSYTextureView.addTextureView(context, textureViewContainer, rotate, iGSYSurfaceListener, listener,
                    renderMode);
        }
    }
}
