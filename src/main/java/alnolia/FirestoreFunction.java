/*
 * Wraps one captured object and a kind code into a Firestore util Function, so it can be passed
 * wherever a single-argument callback is expected. On apply, kind decides both how target is cast
 * and which static helper receives target and the argument. Most branches expect a FirestoreClient
 * argument, but kind 5 expects a database Cursor and passes it to SQLiteDocumentOverlayCache.c.
 */
package alnolia;

import android.database.Cursor;

import com.google.firebase.firestore.AggregateQuery;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.WriteBatch;
import com.google.firebase.firestore.core.FirestoreClient;
import com.google.firebase.firestore.local.SQLiteDocumentOverlayCache;
import com.google.firebase.firestore.util.Function;

import java.util.ArrayList;

public final class FirestoreFunction implements Function {
  public final int kind;
  /**
   * Holds the value paired with every apply call; its runtime type must match kind, or apply
   * throws ClassCastException when it runs.
   */
  public final Object target;

  public FirestoreFunction(Object obj, int kind) {
    this.kind = kind;
    this.target = obj;
  }

  @Override // com.google.firebase.firestore.util.Function
  public final Object apply(Object obj) {
    // Kind 2 expects target to be a String and kind 3 an ArrayList; any kind outside 0 to 5 treats
    // target as a WriteBatch for WriteBatch.a.
    switch (this.kind) {
      case 0:
        return AggregateQuery.b((AggregateQuery) this.target, (FirestoreClient) obj);
      case 1:
        return DocumentReference.h((DocumentReference) this.target, (FirestoreClient) obj);
      case 2:
        String str = (String) this.target;
        return FirebaseFirestore.n(str, (FirestoreClient) obj);
      case 3:
        ArrayList arrayList = (ArrayList) this.target;
        return FirebaseFirestore.l(arrayList, (FirestoreClient) obj);
      case 4:
        return Query.b((Query) this.target, (FirestoreClient) obj);
      case 5:
        return SQLiteDocumentOverlayCache.c((SQLiteDocumentOverlayCache) this.target, (Cursor) obj);
      default:
        return WriteBatch.a((WriteBatch) this.target, (FirestoreClient) obj);
    }
  }
}
