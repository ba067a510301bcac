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

/**
 * Holds the caller's list, not a copy; every count, item and row is read from it at call time.
 */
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
        // The row id is the stored record's id, so it stays with the record whatever its rank.
        return highscores.get(position).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Highscore highscore = (Highscore) getItem(position);

        ViewHandler handler;
        // Rows are recycled: a row is inflated only when none is passed in, and its TextViews are
        // kept in the tag so reused rows skip the lookups.
        if (view == null) {
            view = inflater.inflate(R.layout.highscore_list_item, viewGroup, false);
            handler = new ViewHandler();

            handler.position = view.findViewById(R.id.position);
            handler.name = view.findViewById(R.id.name);
            handler.time = view.findViewById(R.id.time);
            handler.points = view.findViewById(R.id.points);
            handler.details = view.findViewById(R.id.details);
            handler.date = view.findViewById(R.id.date);

            view.setTag(handler);
        } else {
            handler = (ViewHandler)view.getTag();
        }

        // Cleared first so a recycled row keeps no text from the item it showed before.
        handler.position.setText("");
        handler.name.setText("");
        handler.time.setText("");
        handler.points.setText("");
        handler.details.setText("");
        handler.date.setText("");

        // The rank is one-based: position 0 shows "1".
        handler.position.setText(String.valueOf(position + 1));
        handler.name.setText(highscore.getName());
        handler.time.setText(highscore.getTimeString());
        handler.points.setText(highscore.getPoints(context));
        handler.details.setText(highscore.getDetails(context));
        handler.date.setText(highscore.getDateString(context));

        return view;
    }

    /**
     * Caches one row's TextViews and is stored as that row's tag.
     */
    private static class ViewHandler {
        TextView position;
        TextView name;
        TextView time;
        TextView points;
        TextView details;
        TextView date;
    }
}
