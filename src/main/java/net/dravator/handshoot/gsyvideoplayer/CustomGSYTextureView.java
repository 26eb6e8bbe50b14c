/*
 * A TextureView-based video render target that turns its SurfaceTexture into a Surface and
 * forwards each texture lifecycle event to an IGSYSurfaceListener. It reads the video size and
 * sample aspect ratio from a params listener, and MeasureHelper turns those into a measured size.
 * addTextureView is the usual entry point: it clears the container, builds the view, wires both
 * listeners, the rotation and the render mode, then attaches it. Snapshots copy the current frame
 * into a bitmap of the last measured size. The GL and pause/resume operations of the render
 * interface only log.
 */
package net.dravator.handshoot.gsyvideoplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;

import net.dravator.handshoot.gsyvideoplayer.com.shuyu.gsyvideoplayer.listener.GSYVideoShotListener;
import net.dravator.handshoot.gsyvideoplayer.com.shuyu.gsyvideoplayer.listener.GSYVideoShotSaveListener;
import net.dravator.handshoot.gsyvideoplayer.com.shuyu.gsyvideoplayer.render.GSYRenderView;
import net.dravator.handshoot.gsyvideoplayer.com.shuyu.gsyvideoplayer.render.glrender.GSYVideoGLViewBaseRender;
import net.dravator.handshoot.gsyvideoplayer.com.shuyu.gsyvideoplayer.render.view.GSYVideoGLView;
import net.dravator.handshoot.gsyvideoplayer.com.shuyu.gsyvideoplayer.render.view.IGSYRenderView;
import net.dravator.handshoot.gsyvideoplayer.com.shuyu.gsyvideoplayer.render.view.listener.IGSYSurfaceListener;
import net.dravator.handshoot.gsyvideoplayer.com.shuyu.gsyvideoplayer.utils.Debuger;
import net.dravator.handshoot.gsyvideoplayer.com.shuyu.gsyvideoplayer.utils.FileUtils;
import net.dravator.handshoot.gsyvideoplayer.com.shuyu.gsyvideoplayer.utils.MeasureHelper;

public class CustomGSYTextureView extends TextureView implements TextureView.SurfaceTextureListener, IGSYRenderView, MeasureHelper.MeasureFormVideoParamsListener {

    /**
     * Created by init() in both constructors, so it is set before any measure pass; onMeasure
     * fills it and getSizeW/getSizeH read it back.
     */
    public MeasureHelper measureHelper;

    /**
     * Created in onSurfaceTextureAvailable; the size, update and destroy callbacks pass this same
     * instance on to the listener.
     */
    public Surface mSurface;

    /**
     * Each surface callback checks it for null, so texture events that arrive with no listener set
     * are dropped.
     */
    public IGSYSurfaceListener mIGSYSurfaceListener;

    /**
     * Source of video width, height and sample aspect ratio; when it is null every getter below
     * returns 0.
     */
    public MeasureHelper.MeasureFormVideoParamsListener mVideoParamsListener;


    public CustomGSYTextureView(Context context) {
        super(context);
        init();
    }

    public CustomGSYTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    /**
     * Removes any existing children first so the new view is the container's only render view. The
     * surface listener is wired before the view is attached, so this view is already the
     * SurfaceTextureListener when the texture becomes available.
     */
    public static CustomGSYTextureView addTextureView(Context context, ViewGroup textureViewContainer
            , int rotate, IGSYSurfaceListener surfaceListener, MeasureHelper.MeasureFormVideoParamsListener listener, int renderMode) {


        if (textureViewContainer.getChildCount() > 0) {
            textureViewContainer.removeAllViews();
        }
        CustomGSYTextureView gsyTextureView = new CustomGSYTextureView(context);
        gsyTextureView.setIGSYSurfaceListener(surfaceListener);
        gsyTextureView.setVideoParamsListener(listener);
        // Rotation in degrees; onMeasure passes getRotation() as an int to MeasureHelper.
        gsyTextureView.setRotation(rotate);

        gsyTextureView.setRenderMode(renderMode);

        GSYRenderView.addToParent(textureViewContainer, gsyTextureView);
        return gsyTextureView;
    }


    private void init() {
        measureHelper = new MeasureHelper(this, this);
    }


    /**
     * Fills a 16-bit RGB_565 bitmap with the current frame through TextureView.getBitmap(Bitmap).
     * For 1280x720 that is 1,843,200 bytes, against 3,686,400 in ARGB_8888. Bitmap.createBitmap
     * rejects a zero width or height, so a measure pass must have produced a nonzero size first.
     */
    @Override
    public Bitmap initCover() {
        Bitmap bitmap = Bitmap.createBitmap(getSizeW(), getSizeH(),
                Bitmap.Config.RGB_565);
        return getBitmap(bitmap);
    }

    /**
     * Same as initCover but in ARGB_8888, at 4 bytes per pixel with alpha.
     */
    @Override
    public Bitmap initCoverHigh() {
        Bitmap bitmap = Bitmap.createBitmap(getSizeW(), getSizeH(),
                Bitmap.Config.ARGB_8888);
        return getBitmap(bitmap);
    }

    /**
     * This method, the pause/resume methods and the GL setters below only log that this
     * texture-based view does not support them.
     */
    @Override
    public void releaseRenderAll() {
        Debuger.printfLog(CustomGSYTextureView.class.getSimpleName() + " not support releaseRenderAll now");
    }

    /**
     * TextureView.setTransform changes how the content is drawn inside the view's bounds, not the
     * measured size.
     */
    @Override
    public void setRenderTransform(Matrix transform) {
        setTransform(transform);
    }

    @Override
    public void onRenderResume() {
        Debuger.printfLog(CustomGSYTextureView.class.getSimpleName() + " not support onRenderResume now");
    }

    @Override
    public void onRenderPause() {
        Debuger.printfLog(CustomGSYTextureView.class.getSimpleName() + " not support onRenderPause now");
    }

    @Override
    public void setGLRenderer(GSYVideoGLViewBaseRender renderer) {
        Debuger.printfLog(CustomGSYTextureView.class.getSimpleName() + " not support setGLRenderer now");
    }

    @Override
    public void setGLMVPMatrix(float[] MVPMatrix) {
        Debuger.printfLog(CustomGSYTextureView.class.getSimpleName() + " not support setGLMVPMatrix now");
    }

    @Override
    public void setGLEffectFilter(GSYVideoGLView.ShaderInterface effect) {
        Debuger.printfLog(CustomGSYTextureView.class.getSimpleName() + " not support setGLEffectFilter now");
    }

    /**
     * This is where the view registers itself as the SurfaceTextureListener, so a view that never
     * gets this call receives no surface callbacks.
     */
    @Override
    public void setIGSYSurfaceListener(IGSYSurfaceListener iGSYSurfaceListener) {
        setSurfaceTextureListener(this);
        mIGSYSurfaceListener = iGSYSurfaceListener;
    }


    /**
     * Runs synchronously: the listener gets the bitmap on the calling thread before this returns,
     * and high selects the ARGB_8888 copy.
     */
    @Override
    public void taskShotPic(GSYVideoShotListener gsyVideoShotListener, boolean high) {
        if (high) {
            gsyVideoShotListener.getBitmap(initCoverHigh());
        } else {
            gsyVideoShotListener.getBitmap(initCover());
        }
    }

    /**
     * Wraps the save listener in a shot listener. A null bitmap reports false; otherwise the
     * listener reports true once FileUtils.saveBitmap returns.
     */
    @Override
    public void saveFrame(final File file, boolean high, final GSYVideoShotSaveListener gsyVideoShotSaveListener) {
        GSYVideoShotListener gsyVideoShotListener = new GSYVideoShotListener() {
            @Override
            public void getBitmap(Bitmap bitmap) {
                if (bitmap == null) {
                    gsyVideoShotSaveListener.result(false, file);
                } else {
                    FileUtils.saveBitmap(bitmap, file);
                    gsyVideoShotSaveListener.result(true, file);
                }
            }
        };
        if (high) {
            gsyVideoShotListener.getBitmap(initCoverHigh());
        } else {
            gsyVideoShotListener.getBitmap(initCover());
        }
    }

    @Override
    public void setVideoParamsListener(MeasureHelper.MeasureFormVideoParamsListener listener) {
        mVideoParamsListener = listener;
    }

    @Override
    public int getCurrentVideoWidth() {
        if (mVideoParamsListener != null) {
            return mVideoParamsListener.getCurrentVideoWidth();
        }
        return 0;
    }

    /**
     * Scales the height by den/num with integer division. For example, height 480 with SAR 4:3
     * gives 480*3/4 = 360. If either part is 0, the raw height is returned.
     */
    @Override
    public int getCurrentVideoHeight() {
        if (mVideoParamsListener != null) {
            if (getVideoSarNum() > 0 && getVideoSarDen() > 0) {
                return mVideoParamsListener.getCurrentVideoHeight() * getVideoSarDen() / getVideoSarNum();
            } else {
                return mVideoParamsListener.getCurrentVideoHeight();
            }
        }
        return 0;
    }

    @Override
    public int getVideoSarNum() {
        if (mVideoParamsListener != null) {
            return mVideoParamsListener.getVideoSarNum();
        }
        return 0;
    }

    @Override
    public int getVideoSarDen() {
        if (mVideoParamsListener != null) {
            return mVideoParamsListener.getVideoSarDen();
        }
        return 0;
    }

    @Override
    public IGSYSurfaceListener getIGSYSurfaceListener() {
        return mIGSYSurfaceListener;
    }

    /**
     * prepareMeasure runs in every mode, so getSizeW/getSizeH stay current for snapshots. Mode 1,
     * the default, keeps TextureView's own measuring; any other mode takes MeasureHelper's size.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureHelper.prepareMeasure(widthMeasureSpec, heightMeasureSpec, (int) getRotation());
        int measuredWidth = measureHelper.getMeasuredWidth();
        int measuredHeight = measureHelper.getMeasuredHeight();
        if (mMode == 1) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(measuredWidth, measuredHeight);
        }
    }

    @Override
    public int getSizeW() {
        return measureHelper.getMeasuredWidth();
    }

    @Override
    public int getSizeH() {
        return measureHelper.getMeasuredHeight();
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mSurface = new Surface(surface);
        if (mIGSYSurfaceListener != null) {
            mIGSYSurfaceListener.onSurfaceAvailable(mSurface);
        }
    }

    /**
     * Returning true lets the TextureView release the SurfaceTexture itself after the listener is
     * told.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mIGSYSurfaceListener != null) {
            mIGSYSurfaceListener.onSurfaceDestroyed(mSurface);
        }
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (mIGSYSurfaceListener != null) {
            mIGSYSurfaceListener.onSurfaceSizeChanged(mSurface, width, height);
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        if (mIGSYSurfaceListener != null)
            mIGSYSurfaceListener.onSurfaceUpdated(mSurface);
    }

    /**
     * Set by setRenderMode and read only in onMeasure.
     */
    public int mMode = 1;

    @Override
    public View getRenderView() {
        return this;
    }

    @Override
    public void setRenderMode(int mode) {
        mMode = mode;
    }
}
