/*
 * Builds an answer form for one questionnaire about one establishment. Each question gets either a
 * star-rating row or a free-text row, and each row's listener writes the user's input into one
 * RespostaPergunta kept per list position. Every answer that has been bound so far is collected in
 * listRespostas. getItem returns the single RespostaQuestionario, holding the client,
 * questionnaire and establishment set in the constructor, with that list attached, so the caller
 * reads the whole form's answers from it.
 */
package br.com.pelvoria.exageradofriedchicken.AdapterView;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.model.Estabelecimento;
import br.com.pelvoria.exageradofriedchicken.model.Pergunta;
import br.com.pelvoria.exageradofriedchicken.model.Questionario;
import br.com.pelvoria.exageradofriedchicken.model.RespostaPergunta;
import br.com.pelvoria.exageradofriedchicken.model.RespostaQuestionario;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AvaliacaoEstabelecimentoAdapter extends BaseAdapter {
    private Activity activity;
    private Questionario questionario;
    /**
     * View-type codes. PERGUNTA_ESTRELA (0) is the star row and PERGUNTA_TEXTO (1) is the text
     * row.
     */
    private static final Integer PERGUNTA_ESTRELA = 0;
    private static final Integer PERGUNTA_TEXTO = 1;
    /**
     * Answers in the order their rows were first bound. The contains check in getView keeps a
     * rebound row from adding its answer a second time.
     */
    private List<RespostaPergunta> listRespostas = new ArrayList<>();
    /**
     * Keyed by adapter position, so an answer outlives the recycling of the view that showed it.
     */
    private Map<Integer, RespostaPergunta> respostasPorPosicao = new HashMap<>();
    private RespostaQuestionario respostaQuestionario;

    public AvaliacaoEstabelecimentoAdapter(Activity activity, Questionario questionario, Estabelecimento estabelecimento) {
        this.activity = activity;
        this.questionario = questionario;

        // Reads the current client from ApplicationContext, so getClienteFiel() must already
        // return a value when the adapter is built.
        respostaQuestionario = new RespostaQuestionario();
        respostaQuestionario.setCliente(ApplicationContext.getInstance().getClienteFiel().getCliente());
        respostaQuestionario.setQuestionario(questionario);
        respostaQuestionario.setEstabelecimento(estabelecimento);

    }

    @Override
    public int getItemViewType(int position) {
        Pergunta pergunta = questionario.getPerguntas().get(position);
        // A question whose tipo equals 1 (PERGUNTA_ESTRELA+1) gets view type 0, the stars. Any
        // other tipo, such as 2, gets view type 1, the text row. getTipo() must not return null
        // here.
        if(pergunta.getTipo().equals(PERGUNTA_ESTRELA+1)){
            return PERGUNTA_ESTRELA;
        }
        return PERGUNTA_TEXTO;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover both values getItemViewType can return, 0 and 1.
        return 2;
    }

    @Override
    public int getCount() {
        return (questionario != null && questionario.getPerguntas() != null) ? questionario.getPerguntas().size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Ignores position and returns the same object for every row. Only questions that getView
        // has already bound have an answer in the list, so a question never scrolled into view is
        // absent.
        respostaQuestionario.setRespostas(listRespostas);
        return respostaQuestionario;
    }



    @Override
    public long getItemId(int position) {
        // The row id is the question's own id.
        return questionario.getPerguntas().get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Pergunta pergunta = questionario.getPerguntas().get(position);
        View viewPerguntaEstrelas = null;
        View viewPerguntaDescricao = null;

        boolean isTypeStar = getItemViewType(position) == PERGUNTA_ESTRELA;

        // One answer is kept per position; a recycled view is re-tagged with the answer of the
        // question it now shows.
        if(convertView == null){
            if(isTypeStar){
                viewPerguntaEstrelas = activity.getLayoutInflater().inflate(R.layout.holder_avaliacao_estabelecimento_estrelas, parent, false);
                convertView = viewPerguntaEstrelas;
            }else{
                viewPerguntaDescricao = activity.getLayoutInflater().inflate(R.layout.holder_avaliacao_estabelecimento_texto, parent, false);
                convertView = viewPerguntaDescricao;
            }
        }
        // The answer is found by position, not through the recycled view, so a view reused for
        // another question never carries the wrong answer.
        RespostaPergunta respostaPergunta = respostasPorPosicao.get(position);
        if(respostaPergunta == null){
            respostaPergunta = new RespostaPergunta();
            respostaPergunta.setPergunta(pergunta);
            respostasPorPosicao.put(position, respostaPergunta);
        }

        convertView.setTag(respostaPergunta);
        if(!listRespostas.contains(respostaPergunta)) listRespostas.add(respostaPergunta);


        // This is the same answer object just tagged. The listeners below capture it, so later
        // input lands on the question this row now shows.
        final RespostaPergunta finalResposta = (RespostaPergunta) convertView.getTag();
        TextView lblPergunta = convertView.findViewById(R.id.lblPergunta);
        lblPergunta.setText(pergunta.getDescricao());
        lblPergunta.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        if(isTypeStar){
            RatingBar ratingBar = convertView.findViewById(R.id.ratingBar);
            // The RatingBar progress drawable is layered: layer 0 is the empty-star background and
            // layer 2 is the filled stars.
            LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();

            stars.getDrawable(0).setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(2).setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);

            // The rating shown is the one of the answer this row now holds; the previous listener
            // is removed first so the change is not stored on the previous question's answer.
            ratingBar.setOnRatingBarChangeListener(null);
            // An unanswered question (likert null) shows zero stars.
            ratingBar.setRating(finalResposta.getLikert() != null ? finalResposta.getLikert() : 0);
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                   // The float rating is truncated to an int, so 3.5 would be stored as 3.
                   finalResposta.setLikert((int)rating);
                }
            });

        }else{
            EditText txtDescricao = convertView.findViewById(R.id.txtDescricao);
            txtDescricao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
            txtDescricao.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);

            // The watcher of the previous binding is removed before the new one is added.
            TextWatcher watcherAnterior = (TextWatcher) txtDescricao.getTag();
            if(watcherAnterior != null) txtDescricao.removeTextChangedListener(watcherAnterior);
            // Restores the text already typed for this question when the row is rebound.
            txtDescricao.setText(finalResposta.getRespostaTexto());
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each change replaces the stored text with the field's full current contents.
                    finalResposta.setRespostaTexto(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            txtDescricao.addTextChangedListener(watcher);
            // The watcher is kept in the EditText's tag so the next binding of this view can find
            // and remove it.
            txtDescricao.setTag(watcher);

        }

        return convertView;
    }
}
