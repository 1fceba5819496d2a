// Stand-in for the Xiaomi game center SDK: the calls the XIAOMI provider makes, plus what a caller sets (the account
// that signs in, whether payments are paid). Login answers with the account set, else the SDK's failure (-12);
// a payment answers failed (-18003) unless setPaid(true) was called, and paying an order twice answers -18005.
// Results arrive on the main looper.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.HashSet;
import java.util.Set;

public class MiCommplatform {
    private static MiCommplatform instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<String> paidOrders = new HashSet<>();
    private MiAppInfo appInfo;
    private MiAccountInfo account;
    private MiAccountInfo signedIn;
    private boolean paid;

    public static void Init(Context context, MiAppInfo miAppInfo) {
        getInstance().appInfo = miAppInfo;
    }

    public static synchronized MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    public void setAccount(MiAccountInfo account) {
        this.account = account;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        signedIn = appInfo == null ? null : account;
        final MiAccountInfo answer = signedIn;
        main.post(() -> listener.finishLoginProcess(answer == null ? -12 : 0, answer));
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener) throws RemoteException {
        if (signedIn == null) {
            throw new RemoteException("Not signed in");
        }
        final int code;
        if (paidOrders.contains(buyInfo.getCpOrderId())) {
            code = -18005;
        } else if (!paid) {
            code = -18003;
        } else {
            paidOrders.add(buyInfo.getCpOrderId());
            code = 0;
        }
        main.post(() -> listener.finishPayProcess(code));
    }
}
