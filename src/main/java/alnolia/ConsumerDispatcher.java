/*
 * A single Consumer that, by kind, passes a String to an IntentSanitizer helper or applies a
 * field-index operation to a FirestoreClient.
 */
package alnolia;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Consumer;

import com.google.firebase.firestore.PersistentCacheIndexManager;
import com.google.firebase.firestore.core.FirestoreClient;

public final class ConsumerDispatcher implements Consumer {
  public final int kind;

  public ConsumerDispatcher(int kind) {
    this.kind = kind;
  }

  @Override // androidx.core.util.Consumer
  public final void accept(Object obj) {
    // Kinds 0 and 1 cast to String; 2 and 3 go to PersistentCacheIndexManager; any other kind
    // deletes all field indexes on the given client.
    switch (this.kind) {
      case 0:
        IntentSanitizer.a((String) obj);
        return;
      case 1:
        IntentSanitizer.b((String) obj);
        return;
      case 2:
        PersistentCacheIndexManager.b((FirestoreClient) obj);
        return;
      case 3:
        PersistentCacheIndexManager.a((FirestoreClient) obj);
        return;
      default:
        ((FirestoreClient) obj).deleteAllFieldIndexes();
        return;
    }
  }
}
