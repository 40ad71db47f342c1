/*
 * Connects the views of a WhiteBoardFragment's layout to the fragment's fields and later clears
 * them. The constructor looks up each view by id under the given source view, checks its type, and
 * writes it straight into the fragment. unbind then nulls those same fields and drops the fragment
 * reference. It must therefore follow construction and may run only once.
 */
package com.tech.whiteboard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tech.whiteboard.view.SketchView;

public class WhiteBoardFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment from binding until unbind. Null here means the bindings were already
   * cleared, which unbind checks.
   */
  private WhiteBoardFragment target;

  @UiThread
  public WhiteBoardFragment_ViewBinding(WhiteBoardFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type. The quoted field
    // description goes into that error message.
    target.drawView = Utils.findRequiredViewAsType(source, R.id.draw_view, "field 'drawView'", SketchView.class);
    target.rbPen = Utils.findRequiredViewAsType(source, R.id.rb_pen, "field 'rbPen'", RadioButton.class);
    target.rbEraser = Utils.findRequiredViewAsType(source, R.id.rb_eraser, "field 'rbEraser'", RadioButton.class);
    target.tvClear = Utils.findRequiredViewAsType(source, R.id.tv_clear, "field 'tvClear'", TextView.class);
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);
    target.tvClose = Utils.findRequiredViewAsType(source, R.id.tv_close, "field 'tvClose'", TextView.class);
    target.llTools = Utils.findRequiredViewAsType(source, R.id.ll_tools, "field 'llTools'", LinearLayout.class);
    target.llToast = Utils.findRequiredViewAsType(source, R.id.ll_toast, "field 'llToast'", LinearLayout.class);
    target.flContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'flContent'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WhiteBoardFragment target = this.target;
    // A second unbind fails loudly instead of nulling fields of a fragment that may have been
    // bound again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so later calls see the cleared state.
    this.target = null;

    target.drawView = null;
    target.rbPen = null;
    target.rbEraser = null;
    target.tvClear = null;
    target.tvSave = null;
    target.tvClose = null;
    target.llTools = null;
    target.llToast = null;
    target.flContent = null;
  }
}
