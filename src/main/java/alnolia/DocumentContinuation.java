/*
 * Adapts a Firestore DocumentReference into a Task continuation. When the preceding task finishes,
 * then passes that task and the stored reference to one of two static helpers, chosen by kind.
 */
package alnolia;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;

public final class DocumentContinuation implements Continuation {
  public final int kind;
  public final DocumentReference reference;

  public DocumentContinuation(DocumentReference documentReference, int kind) {
    this.kind = kind;
    this.reference = documentReference;
  }

  @Override // com.google.android.gms.tasks.Continuation
  public final Object then(Task task) {
    // Only 0 routes to CollectionReference.g; every other kind value, including negatives, falls
    // to DocumentReference.b.
    switch (this.kind) {
      case 0:
        return CollectionReference.g(this.reference, task);
      default:
        return DocumentReference.b(this.reference, task);
    }
  }
}
