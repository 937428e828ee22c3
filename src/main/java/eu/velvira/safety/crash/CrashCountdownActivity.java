package eu.velvira.safety.crash;

import android.content.Context;
import android.os.Bundle;

import unnamed.BaseActivity;
import unnamed.ClassRef;
import unnamed.ClassRefs;
import unnamed.ComposeBlock;
import unnamed.ComposeSupport;
import unnamed.CountdownContent;
import unnamed.CountdownState;
import unnamed.CountdownViewModel;
import unnamed.LocaleWrapper;
import unnamed.ViewModelFactoryLambda;
import unnamed.ViewModelStoreLambda;
import unnamed.WindowSetup;

public final class CrashCountdownActivity extends BaseActivity {
    public static final int $stable = 0;
    public final CountdownViewModel viewModel;

    /**
     * The view model holder is built once per activity instance and never reassigned.
     */
    public CrashCountdownActivity() {
        ViewModelFactoryLambda factoryProducer = new ViewModelFactoryLambda(this, (byte) 0);
        ClassRef viewModelClass = ClassRefs.classOf(CountdownState.class);
        ViewModelStoreLambda storeProducer = new ViewModelStoreLambda(this, (byte) 0);
        // Same lambda class as the store producer; the byte argument tells the two roles apart.
        ViewModelStoreLambda extrasProducer = new ViewModelStoreLambda(this, (byte) 1);
        CountdownViewModel model = new CountdownViewModel();
        model.viewModelClass = viewModelClass;
        model.storeProducer = storeProducer;
        model.factoryProducer = factoryProducer;
        model.extrasProducer = extrasProducer;
        this.viewModel = model;
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // Wrapping here, before onCreate, makes resources this activity loads come from the
        // wrapped context.
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows over the lock screen and wakes the display, so the countdown is visible without
        // unlocking.
        setShowWhenLocked(true);
        setTurnScreenOn(true);
        // keep the screen on
        getWindow().addFlags(128);
        WindowSetup.apply(this);
        CountdownContent content = new CountdownContent(this, (byte) 0);
        ComposeSupport.setComposeContent(this, new ComposeBlock(-1016964109, true, content));
    }
}
