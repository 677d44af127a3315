/*
 * Binds a list of BonusItem courses into cards and builds the level rows in code at bind time. A
 * row's level is found by matching its title text against the string resources in LEVEL_TITLES, so
 * the resource order decides the level number. The click hands that number to SpeakitDialogs
 * through the static Levels.blockIndex rather than an intent extra.
 */
package com.telvavan.dialogo;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.intro.BonusItem;

/**
 * One card per course on the Levels screen: its icon, name and description, then one row per level
 * of the course (block label and title). A row opens the level its title names: a tap sets
 * Levels.blockIndex to that level and opens SpeakitDialogs.
 */
public class LevelAdapter extends RecyclerView.Adapter<LevelAdapter.CourseHolder> {

    private List<BonusItem> courses;
    /** The level titles in level order (0-9), as the courses number them; course 5 names none. */
    private static final int[] LEVEL_TITLES = {R.string.course0lev0, R.string.course1lev0, R.string.course1lev1,
            R.string.course1lev2, R.string.course1lev3, R.string.course1lev4, R.string.course2lev0,
            R.string.course3lev0, R.string.course3lev1, R.string.course4lev0};

    public LevelAdapter(List<BonusItem> courses) {
        this.courses = courses;
    }

    @Override
    public CourseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.level_adapter, parent, false);
        return new CourseHolder(view);
    }

    @Override
    public void onBindViewHolder(CourseHolder holder, int position) {
        BonusItem course = courses.get(position);
        holder.icon.setImageResource(course.getIcon());
        holder.name.setText(course.getName());
        holder.description.setText(course.getUrl());

        Context context = holder.itemView.getContext();
        // Holders are recycled, so rows left from the course last bound to this holder are cleared
        // before this course's rows are added.
        holder.levelRows.removeAllViews();
        List<String> titles = course.getTitles();
        // getDescriptions() is read by the same index, so it must have at least as many entries as
        // getTitles().
        for (int i = 0; i < titles.size(); i++) {
            final int level = levelOf(context, titles.get(i));
            TextView row = new TextView(context);
            row.setPadding(0, 24, 0, 24);
            row.setTextSize(16);
            row.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            row.setText(course.getDescriptions().get(i) + ": " + titles.get(i));
            // A row whose title names no level opens nothing.
            row.setEnabled(level >= 0);
            if (level >= 0) {
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // level is a final copy made for this row, so each listener keeps its own
                        // value and not the loop's last one.
                        Levels.blockIndex = level;
                        context.startActivity(new Intent(context, SpeakitDialogs.class));
                    }
                });
            }
            holder.levelRows.addView(row);
        }
    }

    /**
     * Linear search that compares the text of each LEVEL_TITLES resource with title; the first
     * match wins. For example, a title equal to the text of course1lev2 sits at index 3, so the
     * row opens level 3. A title that matches none gives -1.
     */
    private static int levelOf(Context context, String title) {
        for (int level = 0; level < LEVEL_TITLES.length; level++) {
            if (context.getString(LEVEL_TITLES[level]).equals(title)) {
                return level;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    /**
     * Looks up the card's four views once per holder, so binding doesn't search the view tree
     * again.
     */
    static class CourseHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        TextView description;
        LinearLayout levelRows;

        CourseHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.courseIcon);
            name = view.findViewById(R.id.courseName);
            description = view.findViewById(R.id.courseDescription);
            levelRows = view.findViewById(R.id.courseLevels);
        }
    }
}
