package com.melridor.sdk.server;

import android.content.Intent;
import android.view.View;

import com.melridor.sdk.ui.MelridorUserCenterActivity;

/**
 * Starts the user center; it needs a new task because the context is a Service.
 */
class MelridorFloatViewService$2 implements View.OnClickListener {
    final MelridorFloatViewService service;

    MelridorFloatViewService$2(MelridorFloatViewService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(service, MelridorUserCenterActivity.class);
        // 268435456 is FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(268435456);
        service.startActivity(intent);
    }
}
