// Stand-in for CameraX's ProcessCameraProvider (CameraX is not served; a camera is a device): binds
// use cases to a screen's lifecycle until it is destroyed. The camera yields the pictures that a
// run or a test hands it through showPicture: each bound preview shows it and each bound analysis
// analyzes it.
package androidx.camera.lifecycle;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import unnamed.LensSelector;

public final class ProcessCameraProvider {

    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private final List<UseCase> bound = new ArrayList<>();

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        // the camera is ready at once: a future that is already done
        return new ListenableFuture<ProcessCameraProvider>() {
            public void addListener(Runnable listener, Executor executor) { executor.execute(listener); }
            public boolean cancel(boolean interrupt) { return false; }
            public boolean isCancelled() { return false; }
            public boolean isDone() { return true; }
            public ProcessCameraProvider get() { return INSTANCE; }
            public ProcessCameraProvider get(long timeout, TimeUnit unit) { return INSTANCE; }
        };
    }

    /** The camera yields a picture: the bound previews show it and the bound analyses analyze it. */
    public static void showPicture(Bitmap picture) {
        List<UseCase> useCases;
        synchronized (INSTANCE) {
            useCases = new ArrayList<>(INSTANCE.bound);
        }
        for (UseCase useCase : useCases) {
            if (useCase instanceof Preview) {
                ((Preview) useCase).show(picture);
            } else if (useCase instanceof ImageAnalysis) {
                ((ImageAnalysis) useCase).analyze(picture);
            }
        }
    }

    public synchronized void unbindAll() {
        bound.clear();
    }

    public void bindToLifecycle(LifecycleOwner owner, LensSelector selector, UseCase... useCases) {
        final List<UseCase> mine = List.of(useCases);
        synchronized (this) {
            bound.addAll(mine);
        }
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                synchronized (ProcessCameraProvider.this) {
                    bound.removeAll(mine);
                }
            }
        });
    }
}
