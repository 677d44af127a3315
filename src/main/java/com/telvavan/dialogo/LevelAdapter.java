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
 * of the course (block label and title). The levels are numbered on through the cards in list
 * order; a tap on a row sets Levels.blockIndex to that number and opens SpeakitDialogs.
 */
public class LevelAdapter extends RecyclerView.Adapter<LevelAdapter.CourseHolder> {

    private List<BonusItem> courses;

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

        // The first level of this card follows the levels of the cards above it.
        int firstLevel = 0;
        for (int i = 0; i < position; i++) {
            firstLevel += courses.get(i).getTitles().size();
        }

        Context context = holder.itemView.getContext();
        holder.levelRows.removeAllViews();
        List<String> titles = course.getTitles();
        for (int i = 0; i < titles.size(); i++) {
            final int level = firstLevel + i;
            TextView row = new TextView(context);
            row.setPadding(0, 24, 0, 24);
            row.setTextSize(16);
            row.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            row.setText(course.getDescriptions().get(i) + ": " + titles.get(i));
            // Levels.levelTitles has one slot per level; a row past the last level opens nothing.
            row.setEnabled(level < Levels.levelTitles.length);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Levels.blockIndex = level;
                    context.startActivity(new Intent(context, SpeakitDialogs.class));
                }
            });
            holder.levelRows.addView(row);
        }
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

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
