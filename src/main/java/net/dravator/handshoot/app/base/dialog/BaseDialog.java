/*
 * Base dialog fragment that wraps subclass content in a shared layout with a rounded, inset
 * background and sizes its window. The first onCreateView inflates the base layout, fills its
 * ViewStub with the subclass layout, runs the argument and widget hooks and configures the dialog;
 * later calls reuse the cached view. onStart then applies a transparent background, the dim amount
 * and the width to the window. The show and dismiss listeners come from fields set beforehand.
 */
package net.dravator.handshoot.app.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import net.dravator.handshoot.R;

/**
 * 1.控制圆角 2.统一的底部 view 3.统一的 size 4.监听 dialog 的关闭
 */
public abstract class BaseDialog extends DialogFragment {

  public View rootView;
  public Context context;
  public boolean isLandscape;
  public boolean isInflate;
  /**
   * Width in pixels from the system display metrics: 250 dp at density 2.75 gives 687.5 + 0.5 =
   * 688. Subclasses can change it before onStart applies it.
   */
  public int dialogWidth = (int) dpToPx(250f);//默认宽度

  public DialogInterface.OnShowListener onShowListener;
  public DialogInterface.OnDismissListener onDismissListener;

  /**
   * 得到当前dialog布局
   *
   * @return layoutId
   */
  public abstract int getContentLayoutId();

  /***
   * 默认背景暗度
   * @return
   */
  public float getBackgroundAmount() {
    return .4f;
  }

  public abstract int getBackgroundColorRes();

  public int getContentBottomMargin() {
    return 0;
  }

  public int getContentTopMargin() {
    return 0;
  }

  public int getContentLeftMargin() {
    return 0;
  }

  public int getContentRightMargin() {
    return 0;
  }

  /**
   * dp 转 px
   */
  public float dpToPx(float dp) {
    // Adding 0.5 makes a later int cast round to nearest instead of truncating.
    return (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
  }

  /**
   * 获得圆角背景，如果子类需要自己更改背景 可自行更改
   */
  public GradientDrawable getGradientDrawable() {
    GradientDrawable gradientDrawable = new GradientDrawable();
    float radius = dpToPx(10f);
    // The eight values are the x and y radii of the four corners, all 10 dp.
    gradientDrawable.setCornerRadii(
        new float[]{radius, radius, radius, radius,
            radius, radius, radius, radius});
    // The color is resolved with the context set in onAttach, so this must not run before the
    // fragment is attached.
    gradientDrawable
        .setColor(ContextCompat.getColor(context, getBackgroundColorRes()));
    return gradientDrawable;
  }

  public void initBundle(Bundle savedInstanceState) {
  }

  public void initWidget(Bundle savedInstanceState) {
  }

  /**
   * 有些子类可能因为需要使用自定义的 dialog 而不仅仅是默认的 dialog 所以 如果需要自定义dialog 可以重写该方法 对 dialog
   * 进行一些属性的设置
   */
  public void initDialog(Dialog dialog) {

  }

  public boolean isShowing() {
    return getDialog() != null && getDialog().isShowing();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    this.context = context;
    // True only for an exact SCREEN_ORIENTATION_LANDSCAPE request, not for other landscape modes
    // or a context that is not an Activity.
    isLandscape = context instanceof Activity
        && ((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // The view is built once and cached. A later call only detaches it from its old parent,
    // because a view that still has a parent cannot be added again.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.hand_shoot_layout_dialog_base_bottom, container);
      // The margin hooks give inset amounts in pixels around the rounded background.
      InsetDrawable insetDrawable = new InsetDrawable(getGradientDrawable(), getContentLeftMargin(),
          getContentTopMargin(),
          getContentRightMargin(),
          getContentBottomMargin());
      rootView.setBackground(insetDrawable);
      final ViewStub viewStub = rootView.findViewById(R.id.dialog_stub);
      // The listener is set before inflating, so isInflate becomes true and the same stub is not
      // inflated twice.
      viewStub.setOnInflateListener(this::onViewStubInflated);
      viewStub.setLayoutResource(getContentLayoutId());
      if (!isInflate) {
        viewStub.inflate();
      }
      initBundle(getArguments());
      initWidget(savedInstanceState);
      Dialog dialog = getDialog();
      if (dialog != null) {
        initDialog(dialog);
        // The show listener is read here, so setOnShowListener must be called before the view is
        // first created. getDialog is null when the fragment is not shown as a dialog.
        dialog.setOnShowListener(onShowListener);
      }
    } else {
      if (rootView.getParent() != null) {
        ((ViewGroup) rootView.getParent()).removeView(rootView);
      }
    }
    return rootView;
  }

  /**
   * viewStub 加载完成后标记为已加载
   */
  private void onViewStubInflated(ViewStub stub, View inflated) {
    isInflate = true;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    // The caller's listener runs after DialogFragment's own dismiss handling.
    if (onDismissListener != null) {
      onDismissListener.onDismiss(dialog);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    Dialog dialog = getDialog();
    if (dialog != null) {
      Window window = dialog.getWindow();
      if (window != null) {
        // Window attributes are applied in onStart, when the dialog and its window exist.
        onStartWindowConfig(window);
      }
    }
  }

  public void onStartWindowConfig(Window window) {
    // A transparent window background lets the rounded inset drawable show as the visible shape.
    window.setBackgroundDrawable(new ColorDrawable(0));
    WindowManager.LayoutParams layoutParams = window.getAttributes();
    layoutParams.dimAmount = getBackgroundAmount();
    // The height wraps the content, while the width is the fixed pixel value in dialogWidth.
    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    layoutParams.width = dialogWidth;
    window.setAttributes(layoutParams);
  }

  public void setOnShowListener(
      DialogInterface.OnShowListener onShowListener) {
    this.onShowListener = onShowListener;
  }

  public void setOnDismissListener(
      DialogInterface.OnDismissListener onDismissListener) {
    this.onDismissListener = onDismissListener;
  }

  public void show(FragmentManager fragmentManager) {
    // The tag is the simple class name, so instances of the same class share a tag.
    show(fragmentManager, getClass().getSimpleName());
  }

}
