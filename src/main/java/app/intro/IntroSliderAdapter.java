/*
 * Supplies intro slider pages to a ViewPager. Each page inflates the slide layout and fills an
 * image, a heading and an HTML-formatted description for its position. The page count comes from
 * the field arrays, which are sized to the seven slide images. The displayed text is loaded from
 * string resources inside instantiateItem. A page is added to the container on creation and
 * removed again in destroyItem.
 */
package app.intro;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.telvavan.dialogo.R;

public class IntroSliderAdapter extends PagerAdapter
{

    Context context;
    LayoutInflater inflater;

    // list of images
    public int[] slideImages =
            {
                    R.drawable.slide_n0,
                    R.drawable.slide_n1,
                    R.drawable.slide_n2,
                    R.drawable.slide_n3,
                    R.drawable.slide_n4,
                    R.drawable.slide_n5,
                    R.drawable.slide_n6,
            };

    // list of headings
    public String[] slideTitles = new String[slideImages.length];

    // list of description
    public String slideDescriptions[] = new String[slideImages.length];

    // Constructor
    public IntroSliderAdapter(Context context){

        this.context = context;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        // Counts the field array, which only shares the length of slideImages; its entries are not
        // filled here.
        return slideTitles.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // These local arrays shadow the fields. Positions three to six all reuse the resources
        // ending in 3, so the last four pages show the same title and text.
        String[] slideTitles = {
                context.getResources().getString(R.string.introSliderTitle0),
                context.getResources().getString(R.string.introSliderTitle1),
                context.getResources().getString(R.string.introSliderTitle2),
                context.getResources().getString(R.string.introSliderTitle3),
                context.getResources().getString(R.string.introSliderTitle3),
                context.getResources().getString(R.string.introSliderTitle3),
                context.getResources().getString(R.string.introSliderTitle3),
        };

        String slideDescriptions[] = {
                context.getResources().getString(R.string.introSliderText0),
                context.getResources().getString(R.string.introSliderText1),
                context.getResources().getString(R.string.introSliderText2),
                context.getResources().getString(R.string.introSliderText3),
                context.getResources().getString(R.string.introSliderText3),
                context.getResources().getString(R.string.introSliderText3),
                context.getResources().getString(R.string.introSliderText3),
        };

        // The inflater is looked up again for each page and stored in the field, replacing the
        // earlier one.
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // fill in created layout (slide_layout)
        View view = inflater.inflate(R.layout.slide_layout,container,false);

        // fill the views
        ImageView slideImageView = (ImageView) view.findViewById(R.id.slide_image);
        TextView slideHeading = (TextView) view.findViewById(R.id.slide_heading);
        TextView slideDescription = (TextView) view.findViewById(R.id.slide_desc);

        slideImageView.setImageResource(slideImages[position]);
        slideHeading.setText(slideTitles[position]);
        // Descriptions may contain HTML markup, which Html.fromHtml turns into styled text.
        slideDescription.setText(Html.fromHtml(slideDescriptions[position]));

        // The view is added here and also returned as the page key, which is how isViewFromObject
        // matches it by identity.
        container.addView(view);

        return view;
    }

    // Removes the page view from the container.
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast expects the slide layout root to be a ConstraintLayout; any other root type
        // throws ClassCastException.
        container.removeView((ConstraintLayout)object);
    }
}
