package unnamed;

import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function0;

/**
 * The factory producer of an activity's view-model lazy: the activity's default factory.
 */
public final class ViewModelFactoryLambda implements Function0 {
    private final ComponentActivity activity;

    public ViewModelFactoryLambda(ComponentActivity activity, byte role) {
        this.activity = activity;
    }

    @Override
    public Object invoke() {
        return activity.getDefaultViewModelProviderFactory();
    }
}
