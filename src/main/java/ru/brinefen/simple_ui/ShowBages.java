package ru.brinefen.simple_ui;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ShowBages {

    public static void Show(Context parentContext){
        try {
            //Запрашиваем количество запланированных задач
            if (!MainActivity.offTodo) {
                SQLiteDatabase db = MainActivity.dbHelper.getWritableDatabase();
                // Rows whose done is NULL are not counted, since the negated comparison is NULL
                // rather than true; 150 open rows show "99+", 7 show "7".
                Cursor answer = db.rawQuery("select * from todo where not (done=1 or done=2)", null);
                if (answer.getCount()>0){
                    if (answer.getCount()>99)
                        BottomMenuHelper.showBadge(parentContext, MainActivity.navigation, R.id.action_todo,"99+");
                    else
                        BottomMenuHelper.showBadge(parentContext, MainActivity.navigation, R.id.action_todo,String.valueOf(answer.getCount()));
                } else
                    BottomMenuHelper.removeBadge(MainActivity.navigation, R.id.action_todo);
                answer.close();
            }
        } catch (Exception answer){
        }
    }
}
