/*
 * Shows each saved user as a card with its email, a login button and a delete icon. Login builds a
 * ServerWorker for the account on a background thread and marks the user logged in through
 * LoginActivity.DB_CONNECTOR. It then opens NewsActivity on the UI thread, or shows an error
 * dialog if either step throws. Delete removes the row from the database and the user from the
 * list shared with SavedAccountsActivity. The holder's context is cast to Activity for
 * runOnUiThread and finish, so the list must be hosted in an Activity.
 */
package com.example.navigator_nlmk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.example.navigator_nlmk.model.User;
import com.example.navigator_nlmk.utils.ServerWorker;
import com.example.navigator_nlmk.utils.ThemeManager;

import java.util.List;

public class SavedAccountsRVAdapter extends RecyclerView.Adapter<SavedAccountsRVAdapter.SavedAccountsViewHolder> {

    public static class SavedAccountsViewHolder extends RecyclerView.ViewHolder {

        Context context;
        CardView cardView;
        ImageView icon;
        TextView email;
        Button login;
        ImageView delete;

        SavedAccountsViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            // The cast requires the root of saved_accounts_item to be a CardView.
            cardView = (CardView) itemView;
            icon = itemView.findViewById(R.id.icon);
            email = itemView.findViewById(R.id.email);
            login = itemView.findViewById(R.id.login);
            delete = itemView.findViewById(R.id.delete);
        }
    }

    private List<User> users;

    SavedAccountsRVAdapter(List<User> users){
        this.users = users;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public SavedAccountsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.saved_accounts_item, viewGroup, false);
        return new SavedAccountsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SavedAccountsViewHolder holder, int position) {
        ThemeManager themeManager = new ThemeManager(holder.context.getApplicationContext());
        if (themeManager.isDarkThemeSelected()) setDarkTheme(holder);

        // Both listeners below capture this user, so a click acts on the account bound at this
        // moment.
        User currentUser = users.get(position);
        holder.email.setText(currentUser.getEmail());

        // The ServerWorker setup runs on a separate thread, which posts its UI work with
        // runOnUiThread.
        holder.login.setOnClickListener(v -> {
            Thread thread = new Thread(() -> {
                try {
                    // The ServerWorker is stored in the static LoginActivity.SERVER_WORKER, where
                    // other screens use it; SettingsActivity sets it back to null on logout.
                    LoginActivity.SERVER_WORKER = new ServerWorker(ServerWorker.getUserId(currentUser.getEmail()), currentUser.getEmail(), currentUser.getPassword());
                    // The row is rewritten with the same id, email and password and the flag set
                    // to true; SettingsActivity reads this row with selectLoggedIn and writes
                    // false on logout.
                    LoginActivity.DB_CONNECTOR.update(new User(currentUser.getId(), currentUser.getEmail(), currentUser.getPassword(), true));
                    ((Activity) holder.context).runOnUiThread(() -> {
                        // Back on the UI thread, NewsActivity is started and the accounts screen
                        // finishes, so back does not return to it.
                        Intent intent = new Intent(holder.context, NewsActivity.class);
                        holder.context.startActivity(intent);
                        ((Activity) holder.context).finish();
                    });
                } catch (Exception e1) {
                    // If the ServerWorker step throws, the database update is skipped because it
                    // comes after, and the user sees the error dialog instead.
                    e1.printStackTrace();
                    ((Activity) holder.context).runOnUiThread(() -> LoginActivity.createErrorDialog(holder.context));
                }
            });
            thread.start();
        });

        // The row is deleted by id from the database. The user bound to it is then removed from
        // the shared list.
        holder.delete.setOnClickListener(v -> {
            // The swing animation is started but not awaited; the database and list changes below
            // run at once.
            YoYo.with(Techniques.Swing)
                    .duration(500)
                    .playOn(holder.delete);
            LoginActivity.DB_CONNECTOR.delete(currentUser.getId());
            users.remove(currentUser);
            notifyDataSetChanged();
            notifyItemRemoved(position);
        });
    }

    private void setDarkTheme(SavedAccountsViewHolder holder) {
        int gray = holder.context.getResources().getColor(R.color.gray);
        int titleColor_dark = holder.context.getResources().getColor(R.color.titleColor_dark);
        int colorMain_dark = holder.context.getResources().getColor(R.color.colorMain_dark);

        holder.cardView.setBackgroundColor(colorMain_dark);

        holder.icon.setBackgroundColor(gray);
        holder.icon.setImageResource(R.drawable.ic_person_dark);

        holder.email.setTextColor(titleColor_dark);

        // The button takes the card's color so it blends into the dark card.
        holder.login.setBackgroundColor(colorMain_dark);
        holder.login.setTextColor(titleColor_dark);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }
}
