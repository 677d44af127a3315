package app.intro;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvavan.dialogo.R;

/**
 * Binds bonus rows to a list view from parallel arrays. The titles array backs the ArrayAdapter
 * and so sets the row count. Each row reads the same position from the images, contents, icons and
 * grey visibility arrays. Row views are inflated once and then recycled, with their child views
 * cached in a holder stored as the view's tag.
 */
public class BonusListAdapter extends ArrayAdapter<String>
{
    private Activity activity;

    private Integer[] images;
    private String[] titles;
    private String[] contents;
    private Integer[] icons;
    private Integer[] greyVisibilities;

    public BonusListAdapter(Activity activity, Integer[] images, String[] titles, String[] contents, Integer[] icons, Integer[] greyVisibilities)
    {
        // Because titles sets the row count, every other array must be at least as long as titles,
        // or getView throws ArrayIndexOutOfBoundsException.
        super(activity, R.layout.bonus_list_adapter, titles);

        this.activity = activity;
        this.titles = titles;
        this.contents = contents;
        this.images = images;
        this.icons = icons;
        this.greyVisibilities = greyVisibilities;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            LayoutInflater inflater = activity.getLayoutInflater();
            // With a null parent the attach flag has no effect, and the returned view is the
            // inflated layout root.
            convertView = inflater.inflate(R.layout.bonus_list_adapter, null,true);

            viewHolder = new ViewHolder(convertView);

            convertView.setTag(viewHolder);
        } else{
            // A recycled view already carries its holder, so findViewById is not repeated.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.image.setImageResource(images[position]);
        viewHolder.title.setText(titles[position]);
        viewHolder.content.setText(contents[position]);
        viewHolder.goButton.setImageResource(icons[position]);
        // Values go straight to setVisibility, so each must be a View visibility constant such as
        // View.VISIBLE or View.GONE.
        viewHolder.greyImage.setVisibility(greyVisibilities[position]);

        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView content;
        ImageView image;
        ImageView goButton;
        ImageView greyImage;

        ViewHolder(View view) {
            title = view.findViewById(R.id.bonusTitleListContainer);
            content = view.findViewById(R.id.bonusContentListContainer);
            image  = view.findViewById(R.id.bonusImageListContainer);
            goButton = view.findViewById(R.id.bonusGoButListContainer);
            greyImage = view.findViewById(R.id.greyImage);
        }
    }
}
