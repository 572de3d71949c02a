package com.melridor.sdk.server;

import android.content.Intent;
import android.view.View;

import com.melridor.sdk.ui.MelridorUserCenterActivity;

/**
 * Opens the user center from a Service context.
 */
class MelridorFloatAllViewService$2 implements View.OnClickListener {
    final MelridorFloatAllViewService service;

    MelridorFloatAllViewService$2(MelridorFloatAllViewService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(service, MelridorUserCenterActivity.class);
        // 268435456 is FLAG_ACTIVITY_NEW_TASK, which a non-Activity context needs in order to
        // start an activity.
        intent.setFlags(268435456);
        service.startActivity(intent);
    }
}
