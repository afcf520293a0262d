package com.obverix.raised.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.RequestParams;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class UploadTalkService_ extends UploadTalkService
{


    private Handler handler_ = new Handler(Looper.getMainLooper());

    public static UploadTalkService_.IntentBuilder_ intent(Context context) {
        return new UploadTalkService_.IntentBuilder_(context);
    }

    @Override
    public void upLoadTalk(final RequestParams params) {
        handler_.post(new Runnable() {


            public void run() {
                UploadTalkService_.super.upLoadTalk(params);
            }

        });
    }

    @Override
    public void addImageFile() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    UploadTalkService_.super.addImageFile();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<UploadTalkService_.IntentBuilder_>
    {


        public IntentBuilder_(Context context) {
            super(context, UploadTalkService_.class);
        }

    }

}
