/*
 * Login form view whose layout id and child lookups both come from the session's login layout. At
 * construction it reads an optional login title from XML. It then picks out the username field,
 * password field, remember checkbox, login button and register button. Callers read the entered
 * values through the getters and prefill them with setCredentials. Login and register taps reach
 * them through one OnLoginClickListener.
 */
package de.zentedor.syr.connect.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import app.session.SessionAccess;

import de.zentedor.tools.ui.CsLayoutView;
import de.zentedor.tools.ui.ViewUtils;

import core.Log;

import n5.Styleable;

import util.StringUtils;

import res.Layouts;

public final class UiLoginView extends CsLayoutView implements View.OnClickListener {
  private static final int[]        styleAttrs = Styleable.UiLoginView;

  private EditText                  usernameField = null;
  private EditText                  passwordField = null;
  private CompoundButton            rememberCheckBox = null;
  private View                      loginButton = null;
  private View                      registerButton = null;

  private OnLoginClickListener      loginListener = null;

  public UiLoginView(final Context context, final AttributeSet attrs) {
    super(context, attrs);

    initFromAttributes(readViewStyledArray(attrs, styleAttrs));
  }

  private void initFromAttributes(final TypedArray styledAttributes) {
    String title = null;
    try {
      if (styledAttributes != null) {
        final int indexCount = styledAttributes.getIndexCount();
        for (int i = 0; i < indexCount; ++i) {
          final int attr = styledAttributes.getIndex(i);
          // loginTitle is the only attribute used; any other index is only logged, and only when
          // logging is on.
          if (attr == Styleable.UiLoginView_loginTitle) {
            title = styledAttributes.getString(attr);
          }
          else if (Log.enabled) {
            Log.debug(this, "Unhandled Index: " + attr);
          }
        }
      }
    } finally {
      if (styledAttributes != null) {
        styledAttributes.recycle();
      }
    }

    // The same login layout that gave getLayoutId its id is used to find the children, so the
    // lookups match the inflated layout.
    final Layouts.LoginLayout layout = SessionAccess.of(this).loginLayout();
    final ViewGroup viewGroup = this;

    if (title != null) {
      ViewUtils.setText(layout.titleView(viewGroup), title);
    }
    this.usernameField = layout.usernameField(viewGroup);
    this.passwordField = layout.passwordField(viewGroup);
    this.rememberCheckBox = layout.rememberCheckBox(viewGroup);
    this.loginButton = layout.loginButton(viewGroup);
    this.registerButton = layout.registerButton(viewGroup);
  }

  @Override
  protected final int getLayoutId() {
    return SessionAccess.of(this).loginLayout().layoutId();
  }

  public final String getPassword() {
    // A missing field or null text gives an empty string. The password is not trimmed, so leading
    // or trailing spaces are kept.
    return StringUtils.nullToEmpty((this.passwordField == null) ? null : StringUtils.toStringOrNull(this.passwordField.getText()));
  }

  public final String getUsername() {
    // The username is trimmed, so "  user1 " becomes "user1"; a missing field gives an empty
    // string.
    return StringUtils.nullToEmpty((this.usernameField == null) ? null : StringUtils.toStringOrNull(this.usernameField.getText())).trim();
  }

  @Override
  public final void onClick(final View v) {
    if (v != null) {
      // Both buttons need a listener to do anything, and taps on other views are ignored.
      if ((v == this.loginButton) && (this.loginListener != null)) {
        this.loginListener.onLoginClick(this);
      }
      else if ((v == this.registerButton) && (this.loginListener != null)) {
        this.loginListener.onRegisterClick(this);
      }
    }
  }

  public final void setOnLoginClickListener(final OnLoginClickListener listener) {
    this.loginListener = listener;
    // A null listener detaches this view from both buttons. Otherwise this view is attached to
    // both, and onClick tells them apart by identity.
    ViewUtils.setClickListeners((listener == null) ? null : this, this.loginButton);
    ViewUtils.setClickListeners((listener == null) ? null : this, this.registerButton);
  }

  public final boolean isRememberChecked() {
    // False when the layout has no remember checkbox.
    return (this.rememberCheckBox != null) && this.rememberCheckBox.isChecked();
  }

  public final void setCredentials(final String username, final String password, final boolean remember) {
    ViewUtils.setText(this.usernameField, username);
    ViewUtils.setText(this.passwordField, password);
    // The checkbox is only set if the layout provides one, while the text fields are always handed
    // to ViewUtils.
    if (this.rememberCheckBox != null) {
      this.rememberCheckBox.setChecked(remember);
    }
  }

  public static interface OnLoginClickListener {
    public void onLoginClick(final UiLoginView login);
    public void onRegisterClick(final UiLoginView login);
  }
}
