/*
 * Stores an owner and four untyped values that serve two callback roles. As a
 * CallbackToFutureAdapter.Resolver, attachCompleter() reads owner as an Executor and the values as
 * a Tracer, a label, a Function0 and a MutableLiveData. It passes these to OperationKt.a with the
 * completer. As a Task Continuation, then() reads owner as a ConfigFetchHandler and the values as
 * two Tasks, a Date and a Map. It passes these to ConfigFetchHandler.a with the completed task.
 */
package alnolia;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.MutableLiveData;
import androidx.work.OperationKt;
import androidx.work.Tracer;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.Executor;

import kotlin.jvm.functions.Function0;

public final class FetchResolver implements Continuation, CallbackToFutureAdapter.Resolver {
    public final Object owner;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public FetchResolver(Object owner, Object first, Object second, Object third, Object fourth) {
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // fourth is read first but passed after the other captured values; it is the last captured
        // argument in both roles.
        MutableLiveData liveData = (MutableLiveData) this.fourth;
        {
            Tracer tracer = (Tracer) this.first;
            String label = (String) this.second;
            Function0 block = (Function0) this.third;
            return OperationKt.a((Executor) this.owner, tracer, label, block, liveData, completer);
        }
    }

    @Override
    public Object then(Task task) {
        Map headers = (Map) this.fourth;
        {
            Task firstTask = (Task) this.first;
            Task secondTask = (Task) this.second;
            Date date = (Date) this.third;
            // Argument order is the two captured tasks, the date, the map, and finally the task
            // that just completed.
            return ConfigFetchHandler.a((ConfigFetchHandler) this.owner, firstTask, secondTask, date, headers, task);
        }
    }
}
