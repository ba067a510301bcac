/*
 * Supplies a list view with one row per Highscore, in the order of the list it was given. getView
 * inflates highscore_list_item only when no recycled row is passed in. It caches that row's six
 * text views in a ViewHolder stored as the view tag, so reused rows skip the lookups. Each row's
 * rank comes from its position, while Highscore formats the time, points, details and date, the
 * last three through the adapter's Context.
 */
package de.solnenor.minesweeper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.solnenor.minesweeper.R;
import de.solnenor.minesweeper.model.Highscore;

import java.util.List;

public class HighscoreListAdapter extends BaseAdapter {

    private final Context context;
    private final List<Highscore> highscores;
    private final LayoutInflater inflater;

    public HighscoreListAdapter(Context context, List<Highscore> highscores) {
        this.context = context;
        this.highscores = highscores;

        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return highscores.size();
    }

    @Override
    public Object getItem(int position) {
        return highscores.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the stored record's database id, so the id follows the record rather than its row
        // position.
        return highscores.get(position).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Highscore highscore = (Highscore) getItem(position);

        ViewHolder holder;
        // A null view means no recycled row exists; otherwise the holder attached on an earlier
        // call is read back from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.highscore_list_item, viewGroup, false);
            holder = new ViewHolder();

            holder.position = view.findViewById(R.id.position);
            holder.name = view.findViewById(R.id.name);
            holder.time = view.findViewById(R.id.time);
            holder.points = view.findViewById(R.id.points);
            holder.details = view.findViewById(R.id.details);
            holder.date = view.findViewById(R.id.date);

            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }

        holder.position.setText("");
        holder.name.setText("");
        holder.time.setText("");
        holder.points.setText("");
        holder.details.setText("");
        holder.date.setText("");

        // Rank is one-based: the item at position 0 is shown as 1.
        holder.position.setText(String.valueOf(position + 1));
        holder.name.setText(highscore.getName());
        holder.time.setText(highscore.getTimeString());
        holder.points.setText(highscore.getPoints(context));
        holder.details.setText(highscore.getDetails(context));
        holder.date.setText(highscore.getDateString(context));

        return view;
    }

    private static class ViewHolder {
        TextView position;
        TextView name;
        TextView time;
        TextView points;
        TextView details;
        TextView date;
    }
}
