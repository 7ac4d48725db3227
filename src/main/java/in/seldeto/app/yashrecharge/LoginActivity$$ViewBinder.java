/*
 * Connects LoginActivity's views to its fields and handlers. bind looks up each required view by
 * id in source, stores the cast view in target's field, and attaches listeners: a focus change on
 * the login id field calls getRemembered, and debounced clicks on the login button and on
 * fab_login call login and fabAction. unbind nulls the four fields but leaves the listeners on the
 * views.
 */
package in.seldeto.app.yashrecharge;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login_id, "field 'txtLoginID' and method 'getRemembered'");
    target.txtLoginID = finder.castView(view, R.id.login_id, "field 'txtLoginID'");
    // The focus flag is ignored, so getRemembered runs both when the field gains focus and when it
    // loses focus.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.getRemembered();
      }
    });
    view = finder.findRequiredView(source, R.id.login_password, "field 'txtPassword'");
    target.txtPassword = finder.castView(view, R.id.login_password, "field 'txtPassword'");
    view = finder.findRequiredView(source, R.id.chb_remeber_me, "field 'chb_remeber_me'");
    target.chb_remeber_me = finder.castView(view, R.id.chb_remeber_me, "field 'chb_remeber_me'");
    view = finder.findRequiredView(source, R.id.btnLogin, "field 'btnLogin' and method 'login'");
    target.btnLogin = finder.castView(view, R.id.btnLogin, "field 'btnLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    // The fab is looked up only to attach its listener; no field on the target holds it.
    view = finder.findRequiredView(source, R.id.fab_login, "method 'fabAction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fabAction();
      }
    });
  }

  @Override public void unbind(T target) {
    target.txtLoginID = null;
    target.txtPassword = null;
    target.chb_remeber_me = null;
    target.btnLogin = null;
  }
}
