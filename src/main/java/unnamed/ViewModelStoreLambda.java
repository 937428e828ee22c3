package unnamed;

import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function0;

/**
 * Role 0: the store producer of an activity's view-model lazy (the activity's store); role 1: its
 * creation-extras producer (the activity's default extras).
 */
public final class ViewModelStoreLambda implements Function0 {
    private final ComponentActivity activity;
    private final byte role;

    public ViewModelStoreLambda(ComponentActivity activity, byte role) {
        this.activity = activity;
        this.role = role;
    }

    @Override
    public Object invoke() {
        return role == 0 ? activity.getViewModelStore() : activity.getDefaultViewModelCreationExtras();
    }
}
