/*
 * Binds a Firestore instance, an executor and the caller's transaction callback so that the core
 * transaction object can be supplied later. apply casts that object and forwards all four values
 * to a static helper, returning the helper's result unchanged.
 */
package alnolia;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Transaction;
import com.google.firebase.firestore.util.Function;

import java.util.concurrent.Executor;

public final class TransactionApplier implements Function {

    public final FirebaseFirestore firestore;
    public final Executor executor;
    public final Transaction.Function transactionCallback;

    public TransactionApplier(FirebaseFirestore firestore, Executor executor, Transaction.Function transactionCallback) {
        this.firestore = firestore;
        this.executor = executor;
        this.transactionCallback = transactionCallback;
    }

    @Override
    public final Object apply(Object firestoreTransaction) {
        // The input must be the core Transaction type, not the public class with the same simple
        // name, or this cast throws.
        com.google.firebase.firestore.core.Transaction transaction = (com.google.firebase.firestore.core.Transaction) firestoreTransaction;
        return FirebaseFirestore.f(firestore, executor, transactionCallback, transaction);
    }
}
