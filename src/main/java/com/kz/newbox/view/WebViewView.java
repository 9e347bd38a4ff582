/*
 * Marker view interface that adds nothing to MvpView's own methods.
 */
package com.kz.newbox.view;

import com.kz.newbox.base.MvpView;

public interface WebViewView extends MvpView {
}
