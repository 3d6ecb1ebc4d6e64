package com.jallelor.sdk.core.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.jallelor.sdk.core.camera.NativeBridge;
import com.jallelor.sdk.core.filter.EffectsSurfaceView;

/**
 * The capture screen held in portrait, the orientation a session uses unless its style names
 * another. Where the app may not use the camera, it asks for it (a session opened without the
 * QR scan, which asks too), and the session's presenter opens the camera once the person answered.
 */
public final class PortraitOrientation extends SessionActivity implements EffectsSurfaceView.PermissionsDelegate {
    @Override
    public final NativeBridge getConfig() {
        return NativeBridge.PORTRAIT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A screen made again under its question (a configuration change) gets that question's answer: asked again, the
        // platform would cancel the new request at once (one at a time), a refusal.
        if (savedInstanceState == null && !isFinishing() && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            askForPermissions();
        }
    }

    @Override
    public void askForPermissions() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        controller.getPermitted().setValue(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }
}
