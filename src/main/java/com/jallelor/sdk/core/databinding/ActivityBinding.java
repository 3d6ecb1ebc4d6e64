/*
 * Holds typed references to the views of one inflated activity layout, so callers reach them as
 * fields instead of looking them up by id. The static inflate builds the layout with no parent and
 * resolves each required child by id. It constructs the binding only after every child is found,
 * and the first missing id aborts with an exception naming that resource. The root FrameLayout
 * fills both the root slot and overlayFrame, and getRoot and getRootLayout return that same object
 * typed as View or FrameLayout.
 */
package com.jallelor.sdk.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.jallelor.sdk.core.animation.AccessibleView;
import com.jallelor.sdk.core.animation.AnimationHost;
import com.jallelor.sdk.core.animation.RectOverlayView;
import com.jallelor.sdk.core.filter.EffectsSurfaceView;

import app.view.ViewFinder;

import v4.DimensionConverter;
import app.support.ViewIds;

public final class ActivityBinding {
  /**
   * The inflated root; inflate passes the same object as overlayFrame, so both fields refer to one
   * view.
   */
  private final FrameLayout rootView;

  public final FrameLayout overlayFrame;

  private LinearLayout container;

  public final AnimationHost headerView;

  public final ImageView statusIcon;

  public final FrameLayout contentFrame;

  public final RectOverlayView ringView;

  public final EffectsSurfaceView progressBar;

  public final ImageView logoView;

  public final AccessibleView footerView;

  public final ImageView closeButton;

  public final AppCompatTextView titleText;

  public final AppCompatTextView subtitleText;

  public final AppCompatTextView hintText;

  /**
   * Private, so instances come only from inflate, which reaches this constructor only once every
   * lookup has returned a non-null view.
   */
  private ActivityBinding(FrameLayout rootView, FrameLayout overlayFrame,
      LinearLayout container, AnimationHost headerView, ImageView statusIcon,
      FrameLayout contentFrame, RectOverlayView ringView,
      EffectsSurfaceView progressBar, ImageView logoView,
      AccessibleView footerView, ImageView closeButton,
      AppCompatTextView titleText, AppCompatTextView subtitleText,
      AppCompatTextView hintText) {
    this.rootView = rootView;
    this.overlayFrame = overlayFrame;
    this.container = container;
    this.headerView = headerView;
    this.statusIcon = statusIcon;
    this.contentFrame = contentFrame;
    this.ringView = ringView;
    this.progressBar = progressBar;
    this.logoView = logoView;
    this.footerView = footerView;
    this.closeButton = closeButton;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.hintText = hintText;
  }

  /**
   * Same object as getRoot, typed as FrameLayout so callers need no cast.
   */
  public final FrameLayout getRootLayout() {
    return rootView;
  }

  public final View getRoot() {
    return rootView;
  }

  public static ActivityBinding inflate(LayoutInflater inflater) {
    // With a null parent and attachToRoot false, the returned view is the layout's own root, and
    // the caller is responsible for attaching it.
    View rootView = inflater.inflate(DimensionConverter.activityLayout, null, false);
    // After a break, id still holds the id whose lookup failed, which the error message below
    // depends on.
    int id;
    // Every failed lookup breaks out of this block, so returning from inside it is the only way to
    // avoid the exception.
    missingId: {
      id = ViewIds.statusIcon;
      // A view found under the right id but with a different class fails this cast with a
      // ClassCastException rather than the missing-view exception.
      ImageView statusIcon = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      // The root layout is exposed both as the root and as its own view field.
      FrameLayout overlayFrame = (FrameLayout) rootView;

      // Each lookup assigns id first, so if it breaks, id names exactly that view.
      id = ViewIds.container;
      LinearLayout container = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = ViewIds.contentFrame;
      FrameLayout contentFrame = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = ViewIds.headerView;
      AnimationHost headerView = (AnimationHost) ViewFinder.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = ViewIds.logoView;
      ImageView logoView = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (logoView == null) {
        break missingId;
      }

      id = ViewIds.ringView;
      RectOverlayView ringView = (RectOverlayView) ViewFinder.findChildViewById(rootView, id);
      if (ringView == null) {
        break missingId;
      }

      id = ViewIds.footerView;
      AccessibleView footerView = (AccessibleView) ViewFinder.findChildViewById(rootView, id);
      if (footerView == null) {
        break missingId;
      }

      id = ViewIds.closeButton;
      ImageView closeButton = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = ViewIds.titleText;
      AppCompatTextView titleText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.progressBar;
      EffectsSurfaceView progressBar = (EffectsSurfaceView) ViewFinder.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ViewIds.subtitleText;
      AppCompatTextView subtitleText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.hintText;
      AppCompatTextView hintText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      // overlayFrame is passed twice, filling both the private rootView and the public
      // overlayFrame.
      return new ActivityBinding(overlayFrame, overlayFrame, container, headerView, statusIcon,
          contentFrame, ringView, progressBar, logoView, footerView, closeButton, titleText,
          subtitleText, hintText);
    }
    // Converts the numeric id into its full resource name, so the message names the view rather
    // than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
