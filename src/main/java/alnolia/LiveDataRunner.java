/*
 * Defers a call on a ComputableLiveData until run. Kind 0 leaves the switch and calls
 * ComputableLiveData.a, while every other kind calls ComputableLiveData.b and returns.
 */
package alnolia;

import androidx.lifecycle.ComputableLiveData;

public final class LiveDataRunner implements Runnable {
    public final int kind;
    public final ComputableLiveData data;

    public LiveDataRunner(ComputableLiveData computableLiveData, int n) {
        this.kind = n;
        this.data = computableLiveData;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                ComputableLiveData.b(this.data);
                return;
            }
            case 0: 
        }
        ComputableLiveData.a(this.data);
    }
}
