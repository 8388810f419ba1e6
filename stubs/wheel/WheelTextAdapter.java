// Stand-in for the antistatic spinnerwheel library, which no registry serves.
package wheel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Inflates the item layout and puts getItemText(index) into its text view.
 */
public abstract class WheelTextAdapter {
    private final Context context;
    private final int itemResourceId;
    private int itemTextResourceId;

    protected WheelTextAdapter(Context context, int itemResource) {
        this.context = context;
        this.itemResourceId = itemResource;
    }

    public void setTextViewResourceId(int textViewResourceId) {
        itemTextResourceId = textViewResourceId;
    }

    protected abstract CharSequence getItemText(int index);

    public abstract int getItemsCount();

    public View getItem(int index, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
        ((TextView) view.findViewById(itemTextResourceId)).setText(getItemText(index));
        return view;
    }
}
