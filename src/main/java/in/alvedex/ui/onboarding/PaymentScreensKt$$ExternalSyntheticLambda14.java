package in.alvedex.ui.onboarding;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Holds eight captured values and, when invoked with a Composer and an Integer, passes all of them
 * to a PaymentScreensKt function.
 */
public final /* synthetic */ class PaymentScreensKt$$ExternalSyntheticLambda14 implements Function2 {
    public final /* synthetic */ String f$0;
    public final /* synthetic */ String f$1;
    public final /* synthetic */ long f$2;
    public final /* synthetic */ Modifier f$3;
    public final /* synthetic */ boolean f$4;
    public final /* synthetic */ Function0 f$5;
    public final /* synthetic */ int f$6;
    public final /* synthetic */ int f$7;

    public /* synthetic */ PaymentScreensKt$$ExternalSyntheticLambda14(String str, String str2, long j, Modifier modifier, boolean z, Function0 function0, int i, int i2) {
        this.f$0 = str;
        this.f$1 = str2;
        this.f$2 = j;
        this.f$3 = modifier;
        this.f$4 = z;
        this.f$5 = function0;
        this.f$6 = i;
        this.f$7 = i2;
    }

    /**
     * The second argument is cast to Integer; any other type throws ClassCastException.
     */
    public final Object invoke(Object obj, Object obj2) {
        return PaymentScreensKt.$r8$lambda$6ZnzZR87h0BG4DMnv6UKhiBIoA4(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, (Composer) obj, (Integer) obj2);
    }
}
