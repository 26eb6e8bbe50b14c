package pl.droidsonroids.gif;

public final class R {
  private R() {
  }

  public static final class attr {
    public static final int freezesAnimation = 2130969040;
    public static final int gifSource = 2130969050;
    public static final int isOpaque = 2130969148;
    public static final int loopCount = 2130969283;
    
    private attr() {
    }
  }

  public static final class styleable {
    public static final int[] GifTextureView = {
      2130969050, 2130969148
    };
    public static final int GifTextureView_gifSource = 0;
    public static final int GifTextureView_isOpaque = 1;
    public static final int[] GifView = {
      2130969040, 2130969049, 2130969283, 2130969402
    };
    public static final int GifView_freezesAnimation = 0;
    public static final int GifView_gif = 1;
    public static final int GifView_loopCount = 2;
    public static final int GifView_paused = 3;
    
    private styleable() {
    }
  }
}
