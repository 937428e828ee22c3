/*
 * Shows the crash countdown screen: the activity holds a lazily created CountdownViewModel, wraps
 * its base context through LocaleWrapper, and on creation shows itself over the lock screen before
 * handing the window to Compose content.
 */
package eu.velvira.safety.crash;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.EdgeToEdge;
import androidx.activity.compose.ComponentActivityKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.lifecycle.ViewModelLazy;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import unnamed.CountdownContent;
import unnamed.CountdownViewModel;
import unnamed.LocaleWrapper;
import unnamed.ViewModelFactoryLambda;
import unnamed.ViewModelStoreLambda;

public final class CrashCountdownActivity extends ComponentActivity {
    public static final int $stable = 0;
    public final ViewModelLazy viewModel;

    /**
     * ViewModelLazy gets a factory, a store producer and an extras producer; the two
     * ViewModelStoreLambda instances differ only by their byte tag, so swapping 0 and 1 swaps
     * their roles.
     */
    public CrashCountdownActivity() {
        ViewModelFactoryLambda factoryProducer = new ViewModelFactoryLambda(this, (byte) 0);
        KClass viewModelClass = Reflection.getOrCreateKotlinClass(CountdownViewModel.class);
        ViewModelStoreLambda storeProducer = new ViewModelStoreLambda(this, (byte) 0);
        ViewModelStoreLambda extrasProducer = new ViewModelStoreLambda(this, (byte) 1);
        ViewModelLazy model = new ViewModelLazy(viewModelClass, storeProducer, factoryProducer, extrasProducer);
        this.viewModel = model;
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // Wrapping happens here, before onCreate resolves any resources, so the wrapped context
        // supplies the locale.
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These calls and the keep-screen-on flag let the alert appear over a locked device, wake
        // its screen and keep it lit.
        setShowWhenLocked(true);
        setTurnScreenOn(true);
        // keep the screen on
        getWindow().addFlags(128);
        EdgeToEdge.enable(this);
        CountdownContent content = new CountdownContent(this, (byte) 0);
        ComponentActivityKt.setContent(this, null, (Function2) ComposableLambdaKt.composableLambdaInstance(-1016964109, true, content));
    }
}
