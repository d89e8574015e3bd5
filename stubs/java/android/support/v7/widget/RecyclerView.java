// Stand-in for the support library's RecyclerView (android.support 27 is not served here): the
// real material-dialogs classes name it in their supertypes, so the compiler needs the type. The
// app never creates a material dialog, so nothing here runs.
package android.support.v7.widget;

public class RecyclerView {
    public abstract static class Adapter<VH extends ViewHolder> {
    }

    public abstract static class ViewHolder {
    }
}
