/*
 * Shows a list of users from parallel lists. Position i reads the i-th name, email and phone and
 * the i-th id. getCount follows nomes only, so emails, telefones and id must each hold at least as
 * many entries. Each row displays a masked name and a masked email produced by the two public
 * helpers, which can also be called on their own.
 */
package br.com.pelvoria.exageradofriedchicken.AdapterView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.utils.Util;

import java.util.ArrayList;

public class UsuarioListaAdapter extends BaseAdapter {
    private FragmentActivity activity;
    private ArrayList<String> nomes;
    private ArrayList<String> emails;
    private ArrayList<String> telefones;
    private long[] id;

    public UsuarioListaAdapter(FragmentActivity activity, ArrayList<String> nomes, ArrayList<String> emails, ArrayList<String> telefones, long[] id) {
        this.activity = activity;
        this.nomes = nomes;
        this.emails = emails;
        this.telefones = telefones;
        this.id = id;
    }

    @Override
    public int getCount() {
        return nomes != null ? nomes.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Indexes the array directly, so position must be below id.length.
        return id[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.holder_usuarios_lista, parent, false);
        }

        // All three lists are read at the same position, so a shorter emails or telefones list
        // fails here.
        String nome = nomes.get(position);
        String telefone = telefones.get(position);
        String email = emails.get(position);

        TextView lblNome = convertView.findViewById(R.id.lblNome);
        TextView lblEmail = convertView.findViewById(R.id.lblEmail);

        lblNome.setText(formatarNomeConfirmacao(nome));
        lblEmail.setText(formatarEmailConfirmacao(email));

        return convertView;
    }

    /**
     * Keeps only the first space-separated word: its first letter, one asterisk per inner letter,
     * then its last letter. Example: Maria Silva gives M***a, and Jo gives Jo. A first word of one
     * character, or a name starting with a space, gives an empty string. Null or empty input comes
     * back unchanged.
     */
    public String formatarNomeConfirmacao(String nome) {
        String nomeFormatado = nome;

        if (!Util.isNullOrEmpty(nome)) {
            String[] listaPrimeiroNomeSobrenome = nome.split(" ");
            String primeiroNome = listaPrimeiroNomeSobrenome[0];
            int tamanhoPrimeiroNome = primeiroNome.length();
            StringBuilder nomeConfirmacao = new StringBuilder();
            String primeiroCaracterePrimeiroNome;

            int sepuracao;
            if (tamanhoPrimeiroNome > 1) {
                String ultimoCaractereNome = primeiroNome.substring(tamanhoPrimeiroNome - 1, tamanhoPrimeiroNome);
                primeiroCaracterePrimeiroNome = primeiroNome.substring(0, 1);
                nomeConfirmacao.append(primeiroCaracterePrimeiroNome);

                for (sepuracao = 0; sepuracao < tamanhoPrimeiroNome - 2; ++sepuracao) {
                    nomeConfirmacao.append("*");
                }

                nomeConfirmacao.append(ultimoCaractereNome);
            }

            nomeFormatado = nomeConfirmacao.toString();
        }

        return nomeFormatado;
    }

    public String formatarEmailConfirmacao(String email) {
        String emailConfirmacao = email;
        if (!Util.isNullOrEmpty(email)) {
            StringBuilder emailFormatado = new StringBuilder();
            if (!email.startsWith("Facebook")) {
                String[] listaParteEmail = email.split("@");
                String parteUsuario = listaParteEmail[0];
                String parteDominio = listaParteEmail.length > 1 ? listaParteEmail[1] : "";
                int tamanhoParteUsuario = parteUsuario.length();
                int tamanhoParteDominio = parteDominio.length();
                String primeiroCaractere = parteUsuario;
                String segundoCaractere = "";
                if (tamanhoParteUsuario > 2) {
                    primeiroCaractere = parteUsuario.substring(0, 1);
                    segundoCaractere = parteUsuario.substring(1, 2);
                }

                emailFormatado.append(primeiroCaractere);
                emailFormatado.append(segundoCaractere);

                for (int i = 0; i < tamanhoParteUsuario - 2; ++i) {
                    emailFormatado.append("*");
                }

                if (tamanhoParteDominio > 0) {
                    emailFormatado.append("@");
                    emailFormatado.append(parteDominio);
                }
            }

            emailConfirmacao = emailFormatado.toString();
        }

        return emailConfirmacao;
    }
}
