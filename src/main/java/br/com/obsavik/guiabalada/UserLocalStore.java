/*
 * Keeps the user's data in a private SharedPreferences file and rebuilds a User from it.
 * storeUserData and setUserInstall each write and commit their own keys. getInstallUser returns a
 * User only once the install flag is true, reading every field with empty text as default.
 * clearUserData removes all keys, the flag included, so getInstallUser then returns null.
 */
package br.com.obsavik.guiabalada;

import android.content.Context;
import android.content.SharedPreferences;

public class UserLocalStore {

        /**
         * Name of the preferences file; changing it points the store at a different file, so
         * values saved earlier are no longer read.
         */
        public static final String SP_IDGB = "gbalada.userDetails";
        SharedPreferences userLocalDatabase;

    public UserLocalStore(Context context)
        {
            userLocalDatabase = context.getSharedPreferences(SP_IDGB, Context.MODE_PRIVATE);
        }

        public void storeUserData(User user)
        {
            // Only userid and nome are saved here; getInstallUser reads twelve more keys that
            // nothing in this class writes, so those come back empty.
            SharedPreferences.Editor userLocalDatabaseEditor = userLocalDatabase.edit();
            userLocalDatabaseEditor.putString("userid", user.userid);
            userLocalDatabaseEditor.putString("nome", user.nome);
            // commit saves synchronously on the calling thread before returning.
            userLocalDatabaseEditor.commit();

        }

        public void setUserInstall(boolean install)
        {
            SharedPreferences.Editor userLocalDatabaseEditor = userLocalDatabase.edit();
            userLocalDatabaseEditor.putBoolean("install",install);
            userLocalDatabaseEditor.commit();
        }

        public void clearUserData()
        {
            SharedPreferences.Editor userLocalDatabaseEditor = userLocalDatabase.edit();
            userLocalDatabaseEditor.clear();
            userLocalDatabaseEditor.commit();
        }

        public User getInstallUser()
        {
            // A missing flag counts as false, so after storeUserData alone this still returns
            // null; setUserInstall(true) must run first.
            if(userLocalDatabase.getBoolean("install", false) == false)
            {
                return null;
            }
            else
            {
                String userid = userLocalDatabase.getString("userid", "");
                String gendcompleto = userLocalDatabase.getString("gendcompleto", "");
                String gcidade = userLocalDatabase.getString("gcidade", "");
                String guf = userLocalDatabase.getString("guf", "");
                String gufsigla = userLocalDatabase.getString("gufsigla", "");
                String gpais = userLocalDatabase.getString("gpais", "");
                String nome = userLocalDatabase.getString("nome", "");
                String celular = userLocalDatabase.getString("celular", "");
                String end = userLocalDatabase.getString("end", "");
                String bairro = userLocalDatabase.getString("bairro", "");
                String cidadeuf = userLocalDatabase.getString("cidadeuf", "");
                String email = userLocalDatabase.getString("email", "");
                String insgltd = userLocalDatabase.getString("insgltd", "");
                String insglgt = userLocalDatabase.getString("insglgt", "");

                // Argument order follows the User constructor's parameters one for one.
                User storedUser = new User(userid, gendcompleto, gcidade,guf,gufsigla,gpais, nome,celular,end,bairro,cidadeuf,email,insgltd,insglgt);
                return storedUser;
            }
        }
    }
