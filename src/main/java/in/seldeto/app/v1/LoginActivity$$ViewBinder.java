/*
 * Binds LoginActivity's views. It looks up the two required EditText fields by id, assigns them to
 * the target and attaches debounced click listeners that call fabAction and login; unbind clears
 * only the two field references.
 */
package in.seldeto.app.v1;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is absent from the layout, naming the field or method in its
   * message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login_id, "field 'txtLoginID'");
    target.txtLoginID = finder.castView(view, R.id.login_id, "field 'txtLoginID'");
    view = finder.findRequiredView(source, R.id.login_password, "field 'txtPassword'");
    target.txtPassword = finder.castView(view, R.id.login_password, "field 'txtPassword'");
    view = finder.findRequiredView(source, R.id.fab_login, "method 'fabAction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.fabAction();
      }
    });
    view = finder.findRequiredView(source, R.id.btnLogin, "method 'login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.login();
      }
    });
  }

  @Override public void unbind(T target) {
    target.txtLoginID = null;
    target.txtPassword = null;
  }
}
