/*
 * Lists the customer's earlier orders in a pull-to-refresh ListView and passes taps and the
 * adapter's repeat and review actions to a PedidosPresenter, which reports back through
 * PedidosViewInterface. There are two factories. One stores a ready list in ApplicationContext and
 * sets the setListPedidosResponse flag. The other sets isObterPedidos to say whether orders should
 * be fetched. onCreateView reads both flags and passes them to presenter.onCreate. The presenter
 * is built in onAttach, before onCreateView, and is told in onDestroy when the fragment goes.
 */
package br.com.pelvoria.exageradofriedchicken.view.pedidosAnteriores;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.pelvoria.exageradofriedchicken.AdapterView.PedidosAdapter;
import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.model.Pedido;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.view.DialogSimples;
import br.com.pelvoria.exageradofriedchicken.view.loading.Loading;

import java.util.List;

public class PedidosFragment extends Fragment implements PedidosViewInterface, PedidosAdapter.PedidosAdapterListener {

    private PedidosPresenter presenter;
    private SwipeRefreshLayout swiperefreshPedidos;
    private PedidosAdapter adapter;
    private ListView listViewExpandable;
    private Loading loading;

    public PedidosFragment() {
        // Required empty public constructor
    }

    /**
     * The list is kept in ApplicationContext rather than in the Bundle; only a flag goes with the
     * arguments.
     */
    public static PedidosFragment newInstance(List<Pedido> listPedidos) {
        Bundle args = new Bundle();
        args.putBoolean("setListPedidosResponse", true);
        ApplicationContext.getInstance().setPedidos(listPedidos);

        PedidosFragment fragment = new PedidosFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static PedidosFragment newInstance(boolean obterPedidos) {
        Bundle args = new Bundle();
        args.putBoolean("isObterPedidos", obterPedidos);

        PedidosFragment fragment = new PedidosFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Pull-to-refresh asks the presenter for the orders again; the result comes back through
     * obterPedidosSuccess, obterPedidosWarning or obterPedidosFailure.
     */
    private void makeRequest() {
        presenter.getData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_pedidos, container, false);
        view.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());

        // One Loading per created view, used by showProgress and hideProgress.
        loading = new Loading();

        swiperefreshPedidos = view.findViewById(R.id.swiperefreshPedidos);
        swiperefreshPedidos.setOnRefreshListener(() -> makeRequest());

        listViewExpandable = view.findViewById(R.id.listViewExpandable);

        //linha divisoria
        ColorDrawable colorDrawable = new ColorDrawable(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        listViewExpandable.setDivider(colorDrawable);
        listViewExpandable.setDividerHeight(1);

        // Both flags stay false when the fragment was built without arguments, for example through
        // the empty constructor.
        boolean isObterPedidos = false;
        boolean isSetListPedidos = false;
        Bundle args = getArguments();
        if (args != null) {
            isObterPedidos = args.getBoolean("isObterPedidos");
            isSetListPedidos = args.getBoolean("setListPedidosResponse");
        }

        presenter.onCreate(isObterPedidos, isSetListPedidos);
        return view;
    }

    @Override
    public void getPedidos() {
    }

    @Override
    public void obterCardapioSuccess() {
    }

    /**
     * The null check covers a call made before onCreateView has assigned the refresh layout. A new
     * adapter is built each time, and the click handler passes the tapped order along with the
     * list from this same call.
     */
    @Override
    public void obterPedidosSuccess(List<Pedido> listPedidos) {
        if (swiperefreshPedidos != null) {
            swiperefreshPedidos.setRefreshing(false);
        }
        adapter = new PedidosAdapter(getActivity(), listPedidos, this);
        listViewExpandable.setAdapter(adapter);
        listViewExpandable.invalidateViews();
        listViewExpandable.requestLayout();
        listViewExpandable.setOnItemClickListener((parent, view, position, id) -> {
            Pedido pedido = (Pedido) adapter.getItem(position);
            presenter.pedidoClicked(pedido, listPedidos);
        });
    }

    @Override
    public void showMessageCardapioAlterado() {
        // Informational only: a single OK button and no follow-up action.
        DialogSimples d = new DialogSimples();
        d.setTitle(getString(R.string.cardapio));
        d.setMessage(getString(R.string.cardapio_alterado));
        d.setExibirCancelar(false);
        d.setBtConfirmar(getString(R.string.ok));
        d.show(getActivity().getSupportFragmentManager());
    }

    @Override
    public void showMessageCardapioAlteradoFazerNovoPedido(Pedido pedido) {
        DialogSimples d = new DialogSimples();
        d.setTitle(getString(R.string.ops));
        d.setMessage(getString(R.string.cardapio_alterado));
        d.setExibirCancelar(true);
        d.setBtConfirmar(getString(R.string.novo_pedido));
        d.setBtCancelar(getString(R.string.fechar));
        // Confirming starts a new order from this order through the presenter; the cancel button,
        // labeled with the close string, only dismisses.
        d.setAcaoConfirmar((dialogInterface, i) -> presenter.novoPedidoClicked(pedido));
        d.show(getActivity().getSupportFragmentManager());
    }

    @Override
    public void obterCardapioFailure() {
        // A failure reuses the warning dialog with a fixed message.
        obterCardapioWarning(getString(R.string.falha_obter_cardapio));
    }

    @Override
    public void obterCardapioWarning(String mensagem) {
        DialogSimples d = new DialogSimples();
        d.setTitle(getString(R.string.algo_errado));
        d.setMessage(mensagem);
        d.setExibirCancelar(false);
        d.setBtConfirmar(getString(R.string.fechar));
        d.show(getActivity().getSupportFragmentManager());
    }

    public void backClicked() {
        presenter.backClicked();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter gets both getContext() and the context passed in, so it can reach the host
        // activity.
        presenter = new PedidosPresenter(getContext(), this);
        presenter.onAttach(context);
    }

    @Override
    public void obterPedidosWarning(String mensagem) {
        // The spinner is stopped before the dialog so a failed refresh does not leave it running;
        // obterPedidosFailure takes this same path with the connection message.
        if (swiperefreshPedidos != null) {
            swiperefreshPedidos.setRefreshing(false);
        }
        DialogSimples d = new DialogSimples();
        d.setTitle(getString(R.string.algo_errado));
        d.setMessage(mensagem);
        d.setExibirCancelar(false);
        d.setBtConfirmar(getString(R.string.fechar));
        d.show(getActivity().getSupportFragmentManager());
    }

    @Override
    public void obterPedidosFailure() {
        obterPedidosWarning(getString(R.string.nao_foi_possivel_conectar));
    }

    @Override
    public void showProgress() {
        loading.show(getActivity());
    }

    @Override
    public void hideProgress() {
        loading.dismiss();
    }

    @Override
    public void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    /**
     * The adapter calls this and avaliarPedidoClicked from the buttons on each order row, and both
     * go straight to the presenter.
     */
    @Override
    public void repetirPedidoClicked(Pedido pedido) {
        presenter.repetirPedido(pedido);
    }

    @Override
    public void avaliarPedidoClicked(Pedido pedido) {
        presenter.avaliarPedidoClicked(pedido);
    }
}
