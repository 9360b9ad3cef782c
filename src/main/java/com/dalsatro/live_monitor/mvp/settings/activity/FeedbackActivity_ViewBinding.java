/*
 * Binding code for FeedbackActivity's views. The constructor first lets the base class bind its
 * own views, then looks up each required view by id, casts it, and stores it in the activity's
 * field. Each clickable view gets a debouncing listener that forwards to onViewClicked and is also
 * kept here so it can be detached later. unbind reverses all of this: it clears the activity
 * fields, removes every listener and then lets the base class unbind; calling it a second time
 * throws.
 */
package com.dalsatro.live_monitor.mvp.settings.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsatro.live_monitor.R;
import com.dalsatro.live_monitor.mvp.base.BaseActivity_ViewBinding;

public class FeedbackActivity_ViewBinding extends BaseActivity_ViewBinding {
  private FeedbackActivity target;

  /**
   * These hold the clicked views so unbind can remove their listeners, even though the activity
   * keeps no field for the submit button.
   */
  private View viewDataQuestion;
  private View viewConnectQuestion;
  private View viewFunctionSuggestion;
  private View viewOthers;
  private View viewSubmit;

  @UiThread
  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView fails at bind time if the layout lacks the id; the string names the field
    // in that error.
    target.imageRv = Utils.findRequiredViewAsType(
source, R.id.image_rv, "field 'imageRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.data_question, "field 'dataQuestion' and method 'onViewClicked'");
    target.dataQuestion = Utils.castView(view, R.id.data_question, "field 'dataQuestion'", TextView.class);
    viewDataQuestion = view;
    // The debouncing listener drops rapid repeat clicks before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.connect_question, "field 'connectQuestion' and method 'onViewClicked'");
    target.connectQuestion = Utils.castView(view, R.id.connect_question, "field 'connectQuestion'", TextView.class);
    viewConnectQuestion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.function_suggestion, "field 'functionSuggestion' and method 'onViewClicked'");
    target.functionSuggestion = Utils.castView(view, R.id.function_suggestion, "field 'functionSuggestion'", TextView.class);
    viewFunctionSuggestion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.others, "field 'others' and method 'onViewClicked'");
    target.others = Utils.castView(view, R.id.others, "field 'others'", TextView.class);
    viewOthers = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etQuestionDes = Utils.findRequiredViewAsType(
source, R.id.et_question_des, "field 'etQuestionDes'", EditText.class);
    target.etEmail = Utils.findRequiredViewAsType(
source, R.id.et_email, "field 'etEmail'", EditText.class);
    // Submit is bound only for its click; the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.submit, "method 'onViewClicked'");
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FeedbackActivity target = this.target;
    // Guards against a second unbind, since target is set to null right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageRv = null;
    target.dataQuestion = null;
    target.connectQuestion = null;
    target.functionSuggestion = null;
    target.others = null;
    target.etQuestionDes = null;
    target.etEmail = null;

    viewDataQuestion.setOnClickListener(null);
    viewDataQuestion = null;
    viewConnectQuestion.setOnClickListener(null);
    viewConnectQuestion = null;
    viewFunctionSuggestion.setOnClickListener(null);
    viewFunctionSuggestion = null;
    viewOthers.setOnClickListener(null);
    viewOthers = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;

    // The base class unbinds last, after this class has released its own views.
    super.unbind();
  }
}
