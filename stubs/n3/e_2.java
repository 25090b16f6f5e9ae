// Stand-in: a Firebase Messaging message model as R8 left it (firebase-encoders input), encoded by
// the copy in app.callbacks.MultiActionHandler (kind 23). Called members only.
package n3;

public class e_2 {
}
