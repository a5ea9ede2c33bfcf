/*
 * Static helpers for the app's screens: input checks for phone, e-mail and CPF, formatting of
 * money, dates and phones, colour math, building store lists for the home screen, rebuilding a
 * past order against the current menu, and small Android actions such as dialing, toasts,
 * clipboard, vibration and location. Many helpers read or write the ApplicationContext singleton
 * (main address, loyalty cards, app colours, app data, token header), so their results depend on
 * what was loaded there first. repetirPedido maps old items onto current menu objects and prices
 * the complete ones with somatorio2, which uses somatorioOpcao2 and somatorioAdicionaisComuns2 for
 * each option.
 */
package br.com.pelvoria.exageradofriedchicken.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.helper.ObjectNameImage;
import br.com.pelvoria.exageradofriedchicken.model.AplicativoDados;
import br.com.pelvoria.exageradofriedchicken.model.Brinde;
import br.com.pelvoria.exageradofriedchicken.model.Cardapio;
import br.com.pelvoria.exageradofriedchicken.model.CartelaCliente;
import br.com.pelvoria.exageradofriedchicken.model.CategoriaProduto;
import br.com.pelvoria.exageradofriedchicken.model.Cliente;
import br.com.pelvoria.exageradofriedchicken.model.DTO;
import br.com.pelvoria.exageradofriedchicken.model.Endereco;
import br.com.pelvoria.exageradofriedchicken.model.Estabelecimento;
import br.com.pelvoria.exageradofriedchicken.model.EstabelecimentosDados;
import br.com.pelvoria.exageradofriedchicken.model.FormaPagamento;
import br.com.pelvoria.exageradofriedchicken.model.GrupoOpcoes;
import br.com.pelvoria.exageradofriedchicken.model.ItemOpcaoProduto;
import br.com.pelvoria.exageradofriedchicken.model.ItemPedido;
import br.com.pelvoria.exageradofriedchicken.model.ItemRepetido;
import br.com.pelvoria.exageradofriedchicken.model.OpcaoProduto;
import br.com.pelvoria.exageradofriedchicken.model.Pedido;
import br.com.pelvoria.exageradofriedchicken.model.Produto;
import br.com.pelvoria.exageradofriedchicken.model.PromocaoFidelidade;
import br.com.pelvoria.exageradofriedchicken.model.SeloFidelidade;
import br.com.pelvoria.exageradofriedchicken.view.DialogCustom;
import br.com.pelvoria.exageradofriedchicken.view.DialogSimples;
import br.com.pelvoria.exageradofriedchicken.view.confirmarProduto.ConfirmarProdutoPresenter;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every member is static, so no instance is created to use them. Extending AppCompatActivity is
 * what lets dismissKeyboard name INPUT_METHOD_SERVICE without qualification, because that constant
 * is inherited from Context.
 */
public class Util extends AppCompatActivity {

    /**
     * Index into the two-element formatos array in getDataString: 1 selects "dd/MM/yyyy". These
     * fields are not final, so they must stay 0 or 1 or getDataString throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int FORMATO_DATA = 1;
    /**
     * Index 0 of getDataString's array, "dd/MM/yyyy HH:mm".
     */
    public static int FORMATO_DATA_HORA = 0;

    public static final Pattern VALID_EMAIL_ADDRESS_REGEX =
            Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);

    /**
     * Words for the values 0 through 19, each stored at the index equal to its value.
     */
    private static final String numberWord[] = new String[]{"zero", "um", "dois", "tres", "quatro", "cinco", "seis", "sete", "oito", "nove", "dez",
            "onze", "doze", "treze", "quatorze", "quinze", "dezesseis", "dezessete", "dezoito", "dezenove"};

    /**
     * Removes spaces, parentheses and hyphens, then accepts exactly 10 or 11 remaining characters.
     * For example "(11) 91234-5678" becomes "11912345678", 11 characters, so it is true. Only the
     * length is tested, so any other character left in the string still counts, and a leading
     * "+55" pushes the length past 11.
     */
    public static boolean isTelefoneValido(String telefone) {
        return !isNullOrEmpty(telefone) && (telefone.replace(" ", "").replace("(", "").replace(")", "").replace("-", "").length() == 11 || telefone.replace(" ", "").replace("(", "").replace(")", "").replace("-", "").length() == 10);
    }

    /**
     * A string that Float.parseFloat rejects, such as "10,50" with a comma, gives 0.0f after the
     * stack trace is printed. The argument must not be null: parseFloat throws
     * NullPointerException for null, and this method catches only NumberFormatException.
     */
    public static float convertStringToSimpleMoney(String numero) {
        float price = 0.0f;
        try {
            price = Float.parseFloat(numero);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return price;
    }

    /**
     * Expects at least three elements in r, g, b order, as returned by hexToRgb, and applies the
     * default saturation of 0.2.
     */
    public static int retirarSaturacao(int[] i) {
        return retirarSaturacao(i[0], i[1], i[2], .2f);
    }

    /**
     * Same as the four-argument form with saturation fixed at 0.2.
     */
    public static int retirarSaturacao(int r, int g, int b) {
        return retirarSaturacao(r, g, b, .2f);
    }

    /**
     * Converts the colour to HSV, replaces only the saturation, and converts back with HSVToColor,
     * which returns a fully opaque colour. Hue and brightness are kept. For example pure red (255,
     * 0, 0) is HSV (0, 1, 1); setting S to 0.2 gives RGB (255, 204, 204), which is 0xFFFFCCCC.
     */
    public static int retirarSaturacao(int r, int g, int b, float saturacao) {
        float[] hsv = new float[3];
        Color.RGBToHSV(r, g, b, hsv);
        float hue = hsv[0];
        float saturation = hsv[1];
        float value = hsv[2];

        hsv[1] = saturacao;
        return Color.HSVToColor(hsv);
    }


    /**
     * Returns a subList view of the loyalty client's card list held in ApplicationContext, so any
     * change made through the result writes into that shared list. A negative count other than -1
     * reaches subList unchanged, and subList then throws IndexOutOfBoundsException.
     */
    public static List<CartelaCliente> getCartelas(int quantidadeCartelas) {
        int size;
        if (ApplicationContext.getInstance().getClienteFiel().getCartelas() != null) {
            size = ApplicationContext.getInstance().getClienteFiel().getCartelas().size();
        } else {
            size = 0;
        }

        if (quantidadeCartelas == -1) {
            quantidadeCartelas = size;
        }
        // A count of -1 means all cards; larger counts are capped at the list size. When the
        // client has no card list, an empty list is returned.
        if (ApplicationContext.getInstance().getClienteFiel().getCartelas() == null) {
            return new ArrayList<>();
        }
        return ApplicationContext.getInstance().getClienteFiel().getCartelas().subList(0, quantidadeCartelas <= size ? quantidadeCartelas : size);
    }

    /**
     * Scans from index 0 and returns the first card whose stamp count is not above the promotion's
     * required quantity and whose days to expiry are above zero. It returns null for a null list,
     * an empty list or no match. For example, with 10 required, a card with 10 stamps and 5 days
     * left is returned, and a card with 11 stamps is skipped.
     */
    public static CartelaCliente getLastCartelaAtiva(List<CartelaCliente> cartelaClientes) {
        if (cartelaClientes != null) {
            if (cartelaClientes.size() > 0) {
                for (int i = 0; i < cartelaClientes.size(); i++) {
                    CartelaCliente cartelaCliente = cartelaClientes.get(i);
                    int quantidadePosicoesSelos = cartelaCliente.getSelos().size();
                    int quantidadePremio = cartelaCliente.getPromocaoFidelidade().getQuantidadeNecessaria();
                    int diasValidadeCartela = cartelaCliente.getDiasExpiracao();

                    if ((quantidadePosicoesSelos <= quantidadePremio) && diasValidadeCartela > 0) {
                        return cartelaCliente;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Sorts stores into buckets: loyalty-only (no delivery), open or closed (for stores with
     * entrega, split by isOnline), not served and banners. The flat display list is open stores,
     * then closed stores, then loyalty-only stores when isFidelidade is true. Stores in the
     * not-served bucket stay in whichever open or closed bucket they joined, so they are not added
     * to the flat list a second time.
     */
    @Deprecated
    public static EstabelecimentosDados getEstabelecimentosDelivery(List<Estabelecimento> estabelecimentos, boolean isFidelidade) {
        EstabelecimentosDados estabelecimentosDados = new EstabelecimentosDados();
        if (!Util.isNullOrEmpty(estabelecimentos)) {
            boolean existePedidoMesaApp = false;
            for (Estabelecimento estabelecimento : estabelecimentos) {
                // A store without delivery still goes through every check below, so if
                // isPossuiEntrega is true it can also land in the open or closed bucket.
                if (!estabelecimento.isPossuiDelivery()) {
                    estabelecimentosDados.getEstabelecimentoApenasFidelidade().add(estabelecimento);
                }
                //verifica se existe Mesa
                if (estabelecimento.isPossuiPedidoMesa() && !existePedidoMesaApp) {
                    existePedidoMesaApp = true;
                }
                //banners
                if (!isNullOrEmpty(estabelecimento.getBanners())) {
                    estabelecimentosDados.getBanners().addAll(estabelecimento.getBanners());
                }
                if (estabelecimento.isPossuiEntrega()) {
                    if (estabelecimento.isOnline()) {
                        estabelecimentosDados.getEstabelecimentosAbertos().add(estabelecimento);
                    } else {
                        estabelecimentosDados.getEstabelecimentosFechados().add(estabelecimento);
                    }
                }

                //endereço principal não atendido pelo estabelecimento
                if (ApplicationContext.getInstance().getEnderecoPrincipal() != null
                        && (isNullOrEmpty(estabelecimento.getIdsEnderecosAtendidos())
                        || !estabelecimento.getIdsEnderecosAtendidos().contains(ApplicationContext.getInstance().getEnderecoPrincipal().getId()))
                        && ApplicationContext.getInstance().getEnderecoPrincipal().getId() != -1L) {
                    // The flag is written onto the caller's Estabelecimento object, so it stays on
                    // that object after this call. A store is not served when a main address
                    // exists, its id is not -1, and the store's served-address id list is empty or
                    // does not contain that id.
                    estabelecimento.setNaoAtendido(true);
                    estabelecimentosDados.getEstabelecimentoNaoAtendidos().add(estabelecimento);
                } else {
                    estabelecimento.setNaoAtendido(false);
                }
            }

            // Open stores come before closed ones in the display list, each group keeping the
            // order of the input list.
            estabelecimentosDados.getListaEstabelecimentosCategorias().addAll(estabelecimentosDados.getEstabelecimentosAbertos());
            estabelecimentosDados.getListaEstabelecimentosCategorias().addAll(estabelecimentosDados.getEstabelecimentosFechados());

            if (isFidelidade) {
                estabelecimentosDados.getListaEstabelecimentosCategorias().addAll(estabelecimentosDados.getEstabelecimentoApenasFidelidade());
            }
            estabelecimentosDados.setExistePedidoMesaApp(existePedidoMesaApp);
        }

        return estabelecimentosDados;
    }


    /**
     * A payment form counts as online only when it carries a non-empty token; a null form is
     * false.
     */
    public static boolean isPagamentoOnline(FormaPagamento formaPagamento) {
        if (formaPagamento == null) {
            return false;
        }
        return !isNullOrEmpty(formaPagamento.getTokenIUGU());
    }

    /**
     * The argument is only checked for null. Both tokens are read from the AplicativoDados held by
     * ApplicationContext, and both must be non-null and non-empty for the result to be true.
     */
    public static boolean appPossuiPagamentoOnline(AplicativoDados aplicativoDados) {
        if (aplicativoDados == null) {
            return false;
        } else {
            return ApplicationContext.getInstance().getAplicativoDados().getTokenIuguId() != null && !ApplicationContext.getInstance().getAplicativoDados().getTokenIuguId().isEmpty()
                    && ApplicationContext.getInstance().getAplicativoDados().getTokenIuguCabecalho() != null && !ApplicationContext.getInstance().getAplicativoDados().getTokenIuguCabecalho().isEmpty();
        }
    }

    /**
     * Builds a sectioned list for display. Stores with delivery are grouped by category. When
     * isFidelidade is false they also need entrega. Closed stores go in a "DELIVERY FECHADO"
     * section and, when isFidelidade is true, stores without delivery go in a "FIDELIDADE"
     * section. Each section starts with a header item. For example, store A (online, category
     * "PIZZA") and store B (offline, empty category), both with entrega and isFidelidade false,
     * give: header PIZZA, A, header DELIVERY FECHADO, B. B's category is changed to "OUTROS", and
     * that category gets no header because it has no open store.
     */
    public static EstabelecimentosDados getEstabelecimentosPorCategoria(List<Estabelecimento> estabelecimentos, boolean isFidelidade) {
        EstabelecimentosDados estabelecimentosDados = new EstabelecimentosDados();
        estabelecimentosDados.setEstabelecimentosOriginal(estabelecimentos);
        if (!Util.isNullOrEmpty(estabelecimentos)) {

            for (Estabelecimento estabelecimento : estabelecimentos) {
                if (estabelecimento.isPossuiDelivery()) {
                    // Taken together, this condition passes when isFidelidade is true or the store
                    // has entrega.
                    if (isFidelidade || (!isFidelidade && estabelecimento.isPossuiEntrega())) {
                        //banners
                        if (!isNullOrEmpty(estabelecimento.getBanners())) {
                            estabelecimentosDados.getBanners().addAll(estabelecimento.getBanners());
                        }
                        // The missing category is written back onto the store object, so the
                        // caller's store now has category "OUTROS".
                        if (isNullOrEmpty(estabelecimento.getCategoria())) {
                            estabelecimento.setCategoria("OUTROS");
                        }

                        // A category is registered the first time it is seen, even for a closed
                        // store, so a category can exist with an empty list. getCategoriasString
                        // keeps categories in first-seen order.
                        if (!estabelecimentosDados.getCategoriaEstabelecimentos().containsKey(estabelecimento.getCategoria())) {
                            List<Estabelecimento> list = new ArrayList<>();
                            estabelecimentosDados.getCategoriaEstabelecimentos().put(estabelecimento.getCategoria(), list);
                            estabelecimentosDados.getCategoriasString().add(estabelecimento.getCategoria());
                        }

                        // Only open stores go into a category list; closed stores appear only in
                        // the closed section that is added after all categories.
                        if (estabelecimento.isOnline()) {
                            estabelecimentosDados.getEstabelecimentosAbertos().add(estabelecimento);
                            List<Estabelecimento> estabelecimentoList = estabelecimentosDados.getCategoriaEstabelecimentos().get(estabelecimento.getCategoria());
                            estabelecimentoList.add(estabelecimento);
                        } else {
                            estabelecimentosDados.getEstabelecimentosFechados().add(estabelecimento);
                        }
                    }
                } else {
                    estabelecimentosDados.getEstabelecimentoApenasFidelidade().add(estabelecimento);
                }
            }

            // Category sections follow the iteration order of the map returned by
            // getCategoriaEstabelecimentos.
            for (Map.Entry<String, List<Estabelecimento>> entry : estabelecimentosDados.getCategoriaEstabelecimentos().entrySet()) {
                // A header row is an Estabelecimento with a null id and the section title as its
                // name; nothing else sets it apart from a real store.
                Estabelecimento itemSticky = new Estabelecimento();
                itemSticky.setId(null);
                itemSticky.setNome(entry.getKey());
                // The header is built before this check but is added only when the category has at
                // least one open store.
                if (isNullOrEmpty(entry.getValue())) {
                    continue;
                }
                estabelecimentosDados.getListaEstabelecimentosCategorias().add(itemSticky);
                estabelecimentosDados.getListaEstabelecimentosCategorias().addAll(entry.getValue());
            }

            // The closed section always comes after every category section.
            if (!isNullOrEmpty(estabelecimentosDados.getEstabelecimentosFechados())) {
                Estabelecimento itemSticky = new Estabelecimento();
                itemSticky.setId(null);
                itemSticky.setNome("DELIVERY FECHADO");
                estabelecimentosDados.getListaEstabelecimentosCategorias().add(itemSticky);
                estabelecimentosDados.getListaEstabelecimentosCategorias().addAll(estabelecimentosDados.getEstabelecimentosFechados());

            }

            // Stores without delivery are shown only when isFidelidade is true and at least one
            // such store exists.
            if (isFidelidade && !isNullOrEmpty(estabelecimentosDados.getEstabelecimentoApenasFidelidade())) {
                Estabelecimento itemSticky = new Estabelecimento();
                itemSticky.setId(null);
                itemSticky.setNome("FIDELIDADE");
                estabelecimentosDados.getListaEstabelecimentosCategorias().add(itemSticky);
                estabelecimentosDados.getListaEstabelecimentosCategorias().addAll(estabelecimentosDados.getEstabelecimentoApenasFidelidade());
            }
        }
        return estabelecimentosDados;
    }

    /**
     * Buckets stores the way getEstabelecimentosDelivery does, but decides served or not served
     * only for open stores with entrega, using the main address in ApplicationContext. The display
     * list is open and served stores, then not-served stores, then closed stores, then
     * loyalty-only stores when isFidelidade is true.
     */
    public static EstabelecimentosDados getEstabelecimentosDeliveryComum(List<Estabelecimento> estabelecimentos, boolean isFidelidade) {
        EstabelecimentosDados estabelecimentosDados = new EstabelecimentosDados();

        boolean existePedidoMesaApp = false;
        if (!Util.isNullOrEmpty(estabelecimentos)) {
            for (Estabelecimento estabelecimento : estabelecimentos) {
                if (!estabelecimento.isPossuiDelivery()) {
                    estabelecimentosDados.getEstabelecimentoApenasFidelidade().add(estabelecimento);
                }
                //verifica se existe Mesa
                if (estabelecimento.isPossuiPedidoMesa() && !existePedidoMesaApp) {
                    existePedidoMesaApp = true;
                }
                //banners
                if (!isNullOrEmpty(estabelecimento.getBanners())) {
                    estabelecimentosDados.getBanners().addAll(estabelecimento.getBanners());
                }
                if (estabelecimento.isPossuiEntrega()) {
                    if (estabelecimento.isOnline()) {
                        // Read again for each store. When present, the address must have a
                        // non-null id, because equals is called on getId().
                        Endereco enderecoSelecionado = ApplicationContext.getInstance().getEnderecoPrincipal();
                        // 41L is the id that getEnderecoPedidoMesa assigns. A table-order address
                        // counts only at a store that supports table orders.
                        boolean isPedidoMesa = enderecoSelecionado != null && estabelecimento.isPossuiPedidoMesa() && enderecoSelecionado.getId().equals(41L);
                        // A store is not served when an address is selected, the store's served-id
                        // list is empty or lacks the address id, the address is not the pickup
                        // address, and the address is not a table order at that store. For
                        // example, address 41 at a store without table orders is not served unless
                        // 41 is in its list, while the pickup address is always served.
                        boolean isNaoAtendido = enderecoSelecionado != null && (isNullOrEmpty(estabelecimento.getIdsEnderecosAtendidos())
                                || !estabelecimento.getIdsEnderecosAtendidos().contains(enderecoSelecionado.getId())) && !enderecoSelecionado.getId().equals(Constantes.ID_RETIRAR_LOCAL) && !isPedidoMesa;

                        if (!isNaoAtendido) {
                            estabelecimento.setNaoAtendido(false);
                            estabelecimentosDados.getEstabelecimentosAbertos().add(estabelecimento);
                        } else {
                            estabelecimento.setNaoAtendido(true);
                            estabelecimentosDados.getEstabelecimentoNaoAtendidos().add(estabelecimento);
                        }
                    } else {
                        estabelecimentosDados.getEstabelecimentosFechados().add(estabelecimento);
                    }
                }

            }

            estabelecimentosDados.getListaEstabelecimentosCategorias().addAll(estabelecimentosDados.getEstabelecimentosAbertos());
            estabelecimentosDados.getListaEstabelecimentosCategorias().addAll(estabelecimentosDados.getEstabelecimentoNaoAtendidos());
            estabelecimentosDados.getListaEstabelecimentosCategorias().addAll(estabelecimentosDados.getEstabelecimentosFechados());
            if (isFidelidade) {
                estabelecimentosDados.getListaEstabelecimentosCategorias().addAll(estabelecimentosDados.getEstabelecimentoApenasFidelidade());
            }
        }
        // Set outside the if, so a null or empty input gives an EstabelecimentosDados with the
        // flag false.
        estabelecimentosDados.setExistePedidoMesaApp(existePedidoMesaApp);
        return estabelecimentosDados;
    }

    /**
     * NFKD decomposition splits accented letters into a base letter plus combining marks, and
     * removing every non-ASCII character then drops the marks. For example "ação" becomes "acao".
     * Characters with no ASCII decomposition are removed entirely. A null text makes Normalizer
     * throw.
     */
    public static String retirarAcentos(String text) {
        String nfdNormalizedString = Normalizer.normalize(text, Normalizer.Form.NFKD);
        return nfdNormalizedString.replaceAll("[^\\p{ASCII}]", "");
    }

    /**
     * A synthetic address for ordering at a table: id 41L and a zero delivery fee.
     * entregaEnderecoSelecionado and getEstabelecimentosDeliveryComum test for this same id.
     */
    public static Endereco getEnderecoPedidoMesa() {
        Endereco e = new Endereco();
        e.setId(41L);
        e.setLogradouro("Estou em uma mesa");
        e.setComplemento("Pedido da Mesa");
        e.setTaxaEntrega(0.0);
        return e;
    }

    /**
     * A synthetic pickup address with id Constantes.ID_RETIRAR_LOCAL and a zero fee, which other
     * methods recognise by that id.
     */
    public static Endereco getEnderecoEntregaLocal() {
        Endereco e = new Endereco();
        e.setId(Constantes.ID_RETIRAR_LOCAL);
        e.setLogradouro("Retirar no local");
        e.setComplemento("Busque seus produtos diretamente no estabelecimento");
        e.setTaxaEntrega(0.0);
        return e;
    }

    /**
     * Pickup and table addresses are returned unchanged. Any other address is looked up by id in
     * the menu's address list, skipping entries whose fee is -1. On a match, the selected address
     * becomes the main address in ApplicationContext and the menu's own entry is returned,
     * carrying that menu's fee. When nothing matches, or the menu is null, the result is null. A
     * null selection with a non-empty menu list throws at getId().
     */
    public static Endereco entregaEnderecoSelecionado(Endereco enderecoSelecionado, Cardapio cardapio) {
        if (enderecoSelecionado != null && (enderecoSelecionado.getId().equals(Constantes.ID_RETIRAR_LOCAL) || enderecoSelecionado.getId().equals(41L))) {
            return enderecoSelecionado;
        } else {
            //busca o endereço equivalente na lista de endereços do cardápio
            List<Endereco> enderecos = cardapio != null ? cardapio.getEnderecos() : new ArrayList<>();
            for (int i = 0; i < enderecos.size(); i++) {
                Endereco endereco = enderecos.get(i);
                // Entries with a fee of -1 never match, so an address with that fee on this menu
                // leads to a null result.
                if (endereco.getTaxaEntrega() != -1 && endereco.getId().equals(enderecoSelecionado.getId())) {
                    ApplicationContext.getInstance().setEnderecoPrincipal(enderecoSelecionado);
                    return endereco;
                }
            }
        }

        return null;
    }

    /**
     * True only for a fee of exactly 1. The Integer is unboxed for the comparison, so the null
     * check above must come first.
     */
    public static boolean isBairroEspecifico(Integer taxaEntrega) {
        boolean isRetornar = false;
        if (taxaEntrega == null) {
            return false;
        }
        if (taxaEntrega == 1) {
            isRetornar = true;
        }
        return isRetornar;
    }

    /**
     * Joins every store's banners in list order and keeps duplicates. A null list throws in the
     * for-each loop.
     */
    @Deprecated
    public static List<String> getBanners(List<Estabelecimento> estabelecimentos) {
        List<String> list = new ArrayList<>();
        for (Estabelecimento estabelecimento : estabelecimentos) {
            if (estabelecimento.getBanners() != null) {
                list.addAll(estabelecimento.getBanners());
            }
        }
        return list;
    }


    public static boolean isNullOrEmpty(String string) {
        return string == null || string.isEmpty();
    }

    /**
     * Overloads for String, List and Set share the same test: null or no elements.
     */
    public static boolean isNullOrEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNullOrEmpty(Set<?> set) {
        return set == null || set.isEmpty();
    }

    /**
     * Opens the URI with ACTION_VIEW. Any exception, such as when no installed app can handle the
     * URI, shows a dialog with only a confirm button.
     */
    public static void abrirUrl(String url, FragmentActivity activity) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(browserIntent);
        } catch (Exception e) {
            DialogSimples dialogSimples = new DialogSimples();
            dialogSimples.setTitle(activity.getString(R.string.algo_errado));
            dialogSimples.setMessage(activity.getString(R.string.nao_foi_possivel_url));
            dialogSimples.setBtConfirmar(activity.getString(R.string.ok));
            dialogSimples.setExibirCancelar(false);

            dialogSimples.show(activity.getSupportFragmentManager());
        }
    }

    /**
     * Several numbers separated by "/" open a picker dialog, and a single number opens the dialer
     * directly. ACTION_DIAL only fills in the dialer and does not place the call. The parts are
     * not trimmed, so "1111-1111 / 2222-2222" puts a trailing and a leading space into the tel:
     * URIs. A null phone shows an apology dialog with a single exit button.
     */
    public static void abrirTelefone(String telefone, FragmentActivity activity) {
        if (telefone != null) {
            String[] telefones = telefone.split("/");
            if (telefones.length > 1) {

                DialogCustom dialog = new DialogCustom();
                Bundle bundle = new Bundle();
                bundle.putInt("layout", DialogCustom.LAYOUT_TELEFONES);
                bundle.putStringArray("telefones", telefones);
                dialog.setArguments(bundle);

                dialog.setBtConfirmar(activity.getString(R.string.selecionar));
                dialog.setBtCancelar(activity.getString(R.string.texto_cancelar));
                // The selection is read only when the user confirms; if nothing is selected,
                // confirming does nothing. telefones is captured by the lambda, so the index
                // refers to the split shown in the dialog.
                dialog.setAcaoConfirmar((dialog1, which) -> {
                    Integer itemSelecionado = dialog.getItemSelecionado();
                    if (itemSelecionado != null) {
                        Uri uri = Uri.parse("tel:" + telefones[itemSelecionado]);
                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                        activity.startActivity(intent);
                    }
                });
                dialog.show(activity.getSupportFragmentManager());
            } else {
                Uri uri = Uri.parse("tel:" + telefones[0]);
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                activity.startActivity(intent);
            }
        } else {
            DialogSimples dialogSimples = new DialogSimples();
            dialogSimples.setTitle(activity.getString(R.string.sinto_muito));
            dialogSimples.setMessage(activity.getString(R.string.nao_cadastrou_telefone_valido));
            dialogSimples.setExibirCancelar(false);
            dialogSimples.setBtConfirmar(activity.getString(R.string.sair));
            dialogSimples.show((activity).getSupportFragmentManager());
        }
    }

    /**
     * Empty or null input is false before the regex runs.
     */
    public static boolean isEmailValid(String email) {
        if (isNullOrEmpty(email)) {
            return false;
        }
        Matcher matcher = VALID_EMAIL_ADDRESS_REGEX.matcher(email);
        return matcher.find();
    }

    /**
     * Builds one text block per stamp: a blank line, "<selo> <type>", then tab-indented hour
     * (HH:mm) and date lines. The type is paper for printed stamps; for digital stamps it is
     * digital, or evaluation or referral when the status says so. If formatting a stamp throws,
     * for example because its date is null, only the text "erro" is appended for that stamp, with
     * no newline, and the loop continues. A null list throws before the loop.
     */
    public static String getSelosFormatados(Activity activity, List<SeloFidelidade> list) {
        StringBuilder builder = new StringBuilder();

        for (SeloFidelidade selo : list) {
            try {
                String tipo;
                String txtData;
                String txtHora;

                if (selo.isImpresso()) {
                    tipo = activity.getString(R.string.papel);
                } else {
                    tipo = activity.getString(R.string.digital);

                    if (selo.getStatus() == SeloFidelidade.SELO_BRINDE_AVALIACAO) {
                        tipo = activity.getString(R.string.avaliacao);
                    } else if (selo.getStatus() == SeloFidelidade.SELO_BRINDE_INDICACAO) {
                        tipo = activity.getString(R.string.indicacao);
                    }
                }
                tipo = String.format("%s %s", activity.getString(R.string.selo), tipo);

                // The date pattern comes from a string resource, so its layout can differ by app
                // language. Both formatters use the default locale and time zone.
                SimpleDateFormat dateFormat = new SimpleDateFormat(activity.getString(R.string.formato_data), Locale.getDefault());
                txtData = dateFormat.format(selo.getDataHoraAtribuicaoCartela().getTime());
                dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                txtHora = dateFormat.format(selo.getDataHoraAtribuicaoCartela().getTime());

                builder.append("\n");
                builder.append(tipo);
                builder.append("\n");
                builder.append("\t");

                txtHora = String.format("%s %s", activity.getString(R.string.hora), txtHora);
                builder.append(txtHora);
                builder.append("\n");
                builder.append("\t");
                txtData = String.format("%s %s", activity.getString(R.string.data), txtData);
                builder.append(txtData);
                builder.append("\n");
            } catch (Exception e) {
                builder.append("erro");
            }

        }
        return builder.toString();
    }

    /**
     * Both state specs require enabled. Unchecked items get the footer button colour and checked
     * items get the selected-item colour, both read from ApplicationContext on each call.
     */
    public static ColorStateList getCoresIconesRodape() {
        int[] colors = {
                ApplicationContext.getInstance().getCoresAplicativo().getCorBotoesRodape(),
                ApplicationContext.getInstance().getCoresAplicativo().getCorItemSelecionadoRodape()
        };

        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}  // checked
        };
        return new ColorStateList(states, colors);
    }

    /**
     * Trims the name, splits it on single spaces and upper-cases the first letter of the first
     * word, leaving the rest of that word as it is. For example "  maria da silva" gives "Maria"
     * and "mARIA" gives "MARIA". A name made only of spaces trims to "", whose first part is
     * empty, so the original string is returned. A one-character name is simply upper-cased.
     */
    public static String getPrimeiroNome(String nome) {
        if (!isNullOrEmpty(nome)) {
            String[] nomes = nome.trim().split(" ");
            if (nomes[0].isEmpty()) {
                return nome;
            } else {
                if (nome.length() <= 1) {
                    return nome.toUpperCase();
                }
                nomes[0] = String.format("%s%s", nomes[0].substring(0, 1).toUpperCase(), nomes[0].substring(1, nomes[0].length()));
                return nomes[0];
            }
        }
        return nome;
    }

    /**
     * When diferentesSaoFalso is false, the result is true without looking at the client.
     * Otherwise both numbers are normalised with formatarTelefoneNew before they are compared. For
     * example "(11) 91234-5678" and "5511912345678" both become "5511912345678", so the result is
     * true. A null client or either number missing gives false.
     */
    public static boolean clientePossuiTelefoneVerificadoValido(Cliente cliente, boolean diferentesSaoFalso) {
        if (!diferentesSaoFalso) {
            return true;
        }
        if (cliente != null) {
            String verificado = Util.formatarTelefoneNew(cliente.getTelefoneVerificado());
            String telefone = Util.formatarTelefoneNew(cliente.getTelefone());

            if (isNullOrEmpty(verificado)) {
                return false;
            }
            if (isNullOrEmpty(telefone)) {
                return false;
            }

            return verificado.equals(telefone);
        }
        return false;
    }

    /**
     * Any failure in Color.parseColor, such as an unknown name, a malformed hex value or null
     * input, gives opaque black.
     */
    public static int parseColor(String cor) {
        int porta = Color.BLACK;
        try {
            porta = Color.parseColor(cor);
            return porta;
        } catch (Exception e) {
            return porta;
        }
    }


    /**
     * DecimalFormat("0.00") uses the default locale's symbols and HALF_EVEN rounding, so 12.5
     * becomes "12,50" under a Portuguese locale and "12.50" under an English one. The result fills
     * the %s in stringFormato, and null counts as zero.
     */
    public static String getDinheiroFormatado(String stringFormato, Double valor) {
        if (valor == null) {
            valor = 0D;
        }
        DecimalFormat format = new DecimalFormat("0.00");
        return String.format(stringFormato, format.format(valor));
    }

    /**
     * Retorna Quantidade de tempo que o pedido foi realizado
     *
     * @param dataPedido
     * @param activity
     * @return
     */
    public static String getDiasPedidoRealizadoTexto(Calendar dataPedido, Activity activity) {
        Calendar calendar = Calendar.getInstance();
        Date dataAtual = calendar.getTime();

        Date data = dataPedido.getTime();

        // Month and year of the order date are used only in the fallback text for orders 120 or
        // more days old.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM", Locale.getDefault());
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy", Locale.getDefault());

        int month = Integer.parseInt(simpleDateFormat.format(data));
        int year = Integer.parseInt(simpleDateFormat2.format(data));

        long diferenca = dataAtual.getTime() - data.getTime();
        // Whole days come from integer division of the elapsed milliseconds by 86,400,000, not
        // from calendar days. An order 47 hours old gives 1 and shows the "yesterday" text. One
        // placed at 23:00 and viewed at 01:00 gives 0 and shows the "today" text. A future date
        // gives a negative count, which also shows "today".
        int dias = (int) (diferenca / (1000 * 60 * 60 * 24));

        String resposta;
        if (dias < 1) {
            resposta = activity.getString(R.string.hoje_mesmo);
        } else if (dias < 2) {
            resposta = activity.getString(R.string.ontem);
        } else if (dias < 7) {
            resposta = String.format(activity.getString(R.string.ha_x_dias), numberToWord(dias, activity));
        } else if (dias == 7) {
            resposta = activity.getString(R.string.ha_uma_semana);

        } else if (dias < 14) {
            resposta = activity.getString(R.string.ha_pouco_mais_uma_semana);

        } else if (dias == 14) {
            resposta = activity.getString(R.string.ha_duas_semanas);

        } else if (dias < 21) {
            resposta = activity.getString(R.string.ha_pouco_mais_duas_semanas);

        } else if (dias == 21) {
            resposta = activity.getString(R.string.ha_tres_semanas);
        } else if (dias < 28) {
            resposta = activity.getString(R.string.ha_pouco_mais_tres_semanas);
        } else if (dias == 30) {
            resposta = activity.getString(R.string.ha_um_mes);
        } else if (dias < 60) {
            resposta = activity.getString(R.string.ha_pouco_mais_um_mes);
        } else if (dias == 60) {
            resposta = activity.getString(R.string.ha_dois_meses);
        } else if (dias < 90) {
            resposta = activity.getString(R.string.ha_pouco_mais_dois_meses);
        } else if (dias == 90) {
            resposta = activity.getString(R.string.ha_tres_meses);
        } else if (dias < 120) {
            resposta = activity.getString(R.string.ha_pouco_mais_tres_meses);
        } else {
            // The month name comes from R.array.meses at index month - 1, since "MM" parses to 1
            // through 12.
            resposta = String.format(activity.getString(R.string.em), activity.getResources().getStringArray(R.array.meses)[month - 1], year);
        }
        return resposta;
    }

    /**
     * Builds a 14-entry array from resources on every call, so only 0 to 13 are valid; any other
     * number throws ArrayIndexOutOfBoundsException. getDiasPedidoRealizadoTexto passes only 2 to
     * 6.
     */
    public static String numberToWord(int number, Activity activity) {
        final String[] words = new String[]{
                activity.getString(R.string.zero),
                activity.getString(R.string.um),
                activity.getString(R.string.dois),
                activity.getString(R.string.tres),
                activity.getString(R.string.quatro),
                activity.getString(R.string.cinco),
                activity.getString(R.string.seis),
                activity.getString(R.string.sete),
                activity.getString(R.string.oito),
                activity.getString(R.string.nove),
                activity.getString(R.string.dez),
                activity.getString(R.string.onze),
                activity.getString(R.string.doze),
                activity.getString(R.string.treze)
        };
        return words[number];
    }

    /**
     * The duration is in milliseconds. From API 26 a one-shot VibrationEffect at default amplitude
     * is used, which rejects a duration of zero or less; older versions use the long-based vibrate
     * call. Both need the VIBRATE permission.
     */
    public static void vibrar(Activity activity, int duration) {
        Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            v.vibrate(duration);
        }
    }

    /**
     * Reports the default display's height in pixels, as filled in by getMetrics.
     */
    public static int getHeightScreen(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * The scale factor against 160 dpi, so 3.0 on a 480 dpi screen.
     */
    public static float getDensity(Activity activity) {
        return activity.getResources().getDisplayMetrics().density;
    }

    /**
     * Reports the default display's width in pixels, as filled in by getMetrics.
     */
    public static int getWidthScreen(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Pixels equal dp times densityDpi / 160, cut toward zero by the int cast. For example 16 dp
     * at 480 dpi is 48 px, and at 420 dpi is 16 × 2.625 = 42 px.
     */
    public static int convertDpToPixel(Context context, float dp) {
        return (int) (dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * The inverse of convertDpToPixel, without truncation: 48 px at 480 dpi gives 16.0.
     */
    public static float convertPixelToDp(Context context, int pixels) {
        return pixels / ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * tipo must be FORMATO_DATA_HORA (0) or FORMATO_DATA (1). The instant is formatted in the
     * device's default time zone and locale, not in the Calendar's own time zone.
     */
    public static String getDataString(Calendar data, int tipo) {
        String[] formatos = new String[]{"dd/MM/yyyy HH:mm", "dd/MM/yyyy"};
        SimpleDateFormat sdf = new SimpleDateFormat(formatos[tipo], Locale.getDefault());
        return sdf.format(data.getTime());
    }

    /**
     * Expects "#RRGGBB": characters 1-2, 3-4 and 5-6 are read as hex and anything after index 6 is
     * ignored. For example "#FF8000" gives [255, 128, 0]. A shorter string throws
     * StringIndexOutOfBoundsException, and non-hex characters throw NumberFormatException.
     */
    public static int[] hexToRgb(String colorStr) {
        return new int[]{
                Integer.valueOf(colorStr.substring(1, 3), 16),
                Integer.valueOf(colorStr.substring(3, 5), 16),
                Integer.valueOf(colorStr.substring(5, 7), 16)
        };
    }

    /**
     * Perceived brightness is (299R + 587G + 114B) / 1000 in integer math, and 128 or less counts
     * as dark. For example "#FF8000" gives (76245 + 75136 + 0) / 1000 = 151, so it is not dark. A
     * null or empty value is logged to Crashlytics and counts as not dark; any exception thrown
     * while logging is swallowed.
     */
    public static boolean isCorEscura(String colorStr) {
        if (isNullOrEmpty(colorStr)) {
            //log
            try {
                FirebaseCrashlytics.getInstance().log("Is Cor Escura (Util) colorStr is null or Empty");
            } catch (Exception e) {
            }
            return false;
        }
        int r = Integer.valueOf(colorStr.substring(1, 3), 16);
        int g = Integer.valueOf(colorStr.substring(3, 5), 16);
        int b = Integer.valueOf(colorStr.substring(5, 7), 16);
        int uiColor = ((r * 299) + (g * 587) + (b * 114)) / 1000;
        return uiColor <= 128;
    }

    /**
     * Brightness is computed with blue weighted 144. ColorStateList uses the first spec that
     * matches, so disabled is tested before checked and unchecked, and the empty spec catches
     * everything else. Bright backgrounds get light grey when disabled, the app's default colour
     * when checked or unchecked, and dark grey otherwise; dark backgrounds get white wherever the
     * app colour is not used. For example "#FFFFFF" gives 262, which counts as bright.
     */
    public static ColorStateList getCorCheckBoxComum(String cor) {
        int r = Integer.valueOf(cor.substring(1, 3), 16);
        int g = Integer.valueOf(cor.substring(3, 5), 16);
        int b = Integer.valueOf(cor.substring(5, 7), 16);
        int uiColor = ((r * 299) + (g * 587) + (b * 144)) / 1000;

        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled}, // desabilitado
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{}  // padrão
        };
        if (uiColor > 128) {
            int[] colors = new int[]{
                    Color.LTGRAY,
                    ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(),
                    ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(),
                    Color.DKGRAY
            };
            return new ColorStateList(states, colors);
        } else {
            int[] colors = new int[]{
                    Color.WHITE,
                    ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(),
                    ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(),
                    Color.WHITE
            };
            return new ColorStateList(states, colors);
        }
    }

    /**
     * Same brightness test and state order as getCorCheckBoxComum, but with fixed colours. Bright
     * backgrounds get black when checked and dark grey when unchecked or in any other state, with
     * light grey when disabled. Dark backgrounds get white in every state.
     */
    public static ColorStateList getCorCheckBox(String cor) {
        int r = Integer.valueOf(cor.substring(1, 3), 16);
        int g = Integer.valueOf(cor.substring(3, 5), 16);
        int b = Integer.valueOf(cor.substring(5, 7), 16);

        int uiColor = ((r * 299) + (g * 587) + (b * 144)) / 1000;

        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled}, // desabilitado
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{}  // padrão
        };
        if (uiColor > 128) {
            int[] colors = new int[]{
                    Color.LTGRAY,
                    Color.BLACK,
                    Color.DKGRAY,
                    Color.DKGRAY
            };
            return new ColorStateList(states, colors);
        } else {
            int[] colors = new int[]{
                    Color.WHITE,
                    Color.WHITE,
                    Color.WHITE,
                    Color.WHITE
            };
            return new ColorStateList(states, colors);
        }
    }

    /**
     * Ascending order by price, with a null price sorted as 0. getValorProdutoString sorts with it
     * so that index 0 is the cheapest option.
     */
    static class SortyOpcaoValue implements Comparator<OpcaoProduto> {
        @Override
        public int compare(OpcaoProduto a, OpcaoProduto b) {
            return Double.valueOf(a.getValor() != null ? a.getValor() : 0).compareTo(
                    Double.valueOf(b.getValor() != null ? b.getValor() : 0));
        }
    }

    /**
     * Ascending order by display order, with null as 0. getValorProdutoString uses it to put
     * options back in display order after sorting them by price.
     */
    static class SortyOpcaoByOrdem implements Comparator<OpcaoProduto> {
        @Override
        public int compare(OpcaoProduto a, OpcaoProduto b) {
            return Integer.valueOf(a.getOrdemExib() != null ? a.getOrdemExib() : 0).compareTo(
                    Integer.valueOf(b.getOrdemExib() != null ? b.getOrdemExib() : 0));
        }
    }

    /**
     * Rebuilds a past order against the current menu. Products and options are matched by id. An
     * item is dropped when its product is gone, when any chosen option is gone, or when a required
     * group is left unmet. Each kept item gets current product and option objects, current prices,
     * and a total from somatorio2 multiplied by its quantity. The menu must be non-null, and its
     * categories, products, groups and option lists must be non-null, since they are iterated
     * without checks.
     */
    public static List<ItemPedido> repetirPedido(Pedido pedido, Cardapio cardapio) {
        List<ItemPedido> originalList = pedido.getItens();

        Map<Long, Produto> produtoMap = new HashMap<>();
        Map<Long, GrupoOpcoes> grupoOpcoesMap = new HashMap<>();
        Map<Long, OpcaoProduto> opcoesMap = new HashMap<>();
        Map<OpcaoProduto, Integer> opcoesTelaMap = new HashMap<>();
        List<String> listaNomes = new ArrayList<>();
        Map<Produto, ItemRepetido> produtosPendentes = new HashMap<>();

        List<ItemPedido> listaRetornar = new ArrayList<>();

        //carregando Map
        for (CategoriaProduto categoriaProduto : cardapio.getCategorias()) {
            for (Produto produto : categoriaProduto.getProdutos()) {
                //produtos
                produtoMap.put(produto.getId(), produto);
                int count = 0;
                for (GrupoOpcoes grupoOpcoes : produto.getOpcoes()) {
                    //Grupo de Opcoes
                    grupoOpcoesMap.put(grupoOpcoes.getId(), grupoOpcoes);

                    for (OpcaoProduto opcaoProduto : grupoOpcoes.getOpcoes()) {
                        //Opções
                        opcoesMap.put(opcaoProduto.getId(), opcaoProduto);
                        opcoesTelaMap.put(opcaoProduto, count);
                    }
                    count++;
                }
            }
        }

        for (ItemPedido itemChild : originalList) {
            ItemPedido itemPedido = new ItemPedido();
            Produto produtoOld = itemChild.getProduto();

            // Items whose product id is no longer on the menu are skipped; their name is only
            // added to listaNomes.
            if (produtoMap.containsKey(produtoOld.getId())) {
                Produto meuProduto = produtoMap.get(produtoOld.getId());
                itemPedido.setProduto(meuProduto);
                // Starts as the current base price and is replaced with the full computed total at
                // the end, but only for items that pass every check.
                itemPedido.setValorProdutoHistorico(meuProduto.getValor());
                itemPedido.setQuantidade(itemChild.getQuantidade());

                //coloca Map
                int index = meuProduto.getOpcoes().size();
                //grupo de Opções
                HashMap<OpcaoProduto, ItemOpcaoProduto>[] auxItensEscolhidos = new HashMap[index];
                //cria Map de Opções
                for (int i = 0; i < index; i++) {
                    auxItensEscolhidos[i] = new HashMap<>();
                }

                //lista de opções escolhidas
                List<ItemOpcaoProduto> listaItensOpcoes = new ArrayList<>();
                Map<OpcaoProduto, Integer> quantidadeOpcoesMap = new HashMap<>();

                boolean opcaoFail = false;

                for (ItemOpcaoProduto itemOpcaoProduto : itemChild.getItensOpcaoProduto()) {

                    // When any chosen option id is no longer on the menu, the loop stops, the
                    // remaining options are not copied, and the whole item is left out of the
                    // result.
                    if (!opcoesMap.containsKey(itemOpcaoProduto.getOpcaoProduto().getId())) {
                        //caso a opção não exista mais no cardápio atualizado
                        opcaoFail = true;
                        listaNomes.add("Opção " + itemOpcaoProduto.getOpcaoProduto().getNome() + " do produto " + itemChild.getProduto().getNome());
                        break;
                    } else {
                        //quantidade
                        ItemOpcaoProduto itemOpcao = new ItemOpcaoProduto();
                        // The copy points at the current option object and keeps the old quantity;
                        // its historical value is the current price, or 0.0 when the price is
                        // null.
                        itemOpcao.setOpcaoProduto(opcoesMap.get(itemOpcaoProduto.getOpcaoProduto().getId()));
                        itemOpcao.setQuantidade(itemOpcaoProduto.getQuantidade());
                        //valor histórico
                        if (itemOpcao.getOpcaoProduto().getValor() == null) {
                            itemOpcao.setValorHistorico(0.0);
                        } else {
                            itemOpcao.setValorHistorico(itemOpcao.getOpcaoProduto().getValor());
                        }

                        //tela
                        itemOpcao.definirTela(opcoesTelaMap.get(itemOpcao.getOpcaoProduto()));

                        //colocar na lista
                        auxItensEscolhidos[itemOpcao.obterTela()].put(itemOpcaoProduto.getOpcaoProduto(), itemOpcao);
                        // Inserting at index 0 leaves listaItensOpcoes in the reverse of the old
                        // order's option sequence.
                        listaItensOpcoes.add(0, itemOpcao);
                        // Keyed by the current option object, so the required-group checks below
                        // can look up chosen options straight from the group's option list.
                        quantidadeOpcoesMap.put(itemOpcao.getOpcaoProduto(), itemOpcao.getQuantidade());
                    }
                }

                // The option maps are attached before validation, so a pending item still carries
                // them inside its ItemRepetido.
                itemPedido.definirMapaItensEscolhidos(auxItensEscolhidos);

                boolean isItemPendente = false;
                //verificar se pediu a quantidade minima de Opçoes
                int countTela = 0;
                for (GrupoOpcoes grupoOpcoes : meuProduto.getOpcoes()) {
                    // A null minimum counts as 0, which makes the group optional unless its type
                    // is -1.
                    int quantidadeMinima = grupoOpcoes.getQuantidadeMinima() != null ? grupoOpcoes.getQuantidadeMinima() : 0;
                    // Reads only the first option of the group to decide the group type; an empty
                    // option list counts as type 0, and a null getAdicional throws on unboxing.
                    int tipoAdicional = isNullOrEmpty(grupoOpcoes.getOpcoes()) ? 0 : grupoOpcoes.getOpcoes().get(0).getAdicional();
                    int quantidadeSelecionada = 0;

                    // Type -1 groups are marked pending only when none of their options was chosen.
                    if (tipoAdicional == -1 || quantidadeMinima > 0) {
                        if (tipoAdicional == -1) {
                            boolean opcaoMarcada = false;
                            for (OpcaoProduto o : grupoOpcoes.getOpcoes()) {
                                if (quantidadeOpcoesMap.containsKey(o)) {
                                    opcaoMarcada = true;
                                    break;
                                }
                            }

                            if (!opcaoMarcada) {
                                //notificar produto pendente;
                                isItemPendente = true;

                                //cria uma lista de pendência aos produtos
                                ItemRepetido itemRepetido = new ItemRepetido();
                                // nivel records the position of the failing group, the same index
                                // used for auxItensEscolhidos.
                                itemRepetido.setNivel(countTela);
                                itemRepetido.setGrupoOriginal(grupoOpcoes);
                                itemRepetido.setNovoItemPedido(itemPedido);
                                itemRepetido.setNovoItemOpcaoProdutoList(listaItensOpcoes);
                                itemRepetido.setMensagem(" - O Grupo " + grupoOpcoes.getNome() + " exige que uma opção seja marcada.");

                                itemRepetido.setMeuProduto(produtoOld);

                                // Each old product gets at most one pending entry; a later failing
                                // group on the same product appends to its message, separated by
                                // "<br/>".
                                if (!produtosPendentes.containsKey(produtoOld)) {
                                    produtosPendentes.put(produtoOld, itemRepetido);
                                } else {
                                    ItemRepetido old = produtosPendentes.get(produtoOld);
                                    old.setMensagem(old.getMensagem() + "<br/> - O Grupo " + grupoOpcoes.getNome() +
                                            " exige quantidade mínima de " + quantidadeMinima + " opções");
                                    produtosPendentes.put(produtoOld, old);
                                }
                            }
                        } else if (quantidadeMinima > 0) {
                            //quantidade múltiplas
                            for (OpcaoProduto opcaoProduto : grupoOpcoes.getOpcoes()) {
                                if (quantidadeOpcoesMap.containsKey(opcaoProduto)) {
                                    quantidadeSelecionada += quantidadeOpcoesMap.get(opcaoProduto);
                                }
                            }

                            if (quantidadeSelecionada < quantidadeMinima) {
                                //notificar produto pendente;
                                isItemPendente = true;

                                //cria uma lista de pendência aos produtos
                                ItemRepetido itemRepetido = new ItemRepetido();
                                itemRepetido.setNivel(countTela);
                                itemRepetido.setGrupoOriginal(grupoOpcoes);
                                itemRepetido.setNovoItemPedido(itemPedido);
                                itemRepetido.setNovoItemOpcaoProdutoList(listaItensOpcoes);
                                itemRepetido.setMensagem(" - O Grupo " + grupoOpcoes.getNome() +
                                        " exige quantidade mínima de " + quantidadeMinima + " opções");

                                itemRepetido.setMeuProduto(produtoOld);

                                if (!produtosPendentes.containsKey(produtoOld)) {
                                    produtosPendentes.put(produtoOld, itemRepetido);
                                } else {
                                    ItemRepetido old = produtosPendentes.get(produtoOld);
                                    old.setMensagem(old.getMensagem() + "<br/> - O Grupo " + grupoOpcoes.getNome() +
                                            " exige quantidade mínima de " + quantidadeMinima + " opções");
                                    produtosPendentes.put(produtoOld, old);
                                }
                            }
                        }

                    }
                    // Incremented for every group, checked or not, so it stays equal to the
                    // group's position in the product.
                    countTela++;
                }

                //produto Fail é quando algum item ou opção não existe mais no cardápio
                if (!opcaoFail && !isItemPendente) {
                    // Null or non-positive quantities count as 1 for the price only; the item's
                    // own quantity is not changed.
                    int qntProduto = itemPedido.getQuantidade() != null && itemPedido.getQuantidade() > 0 ? itemPedido.getQuantidade() : 1;
                    itemPedido.setItensOpcaoProduto(listaItensOpcoes);
                    // somatorio2 returns the unit price. For example, a base price of 20 with one
                    // type-1 option priced 3 at quantity 2 gives 20 + 6 = 26, and an item quantity
                    // of 2 stores 52.
                    double precoTotal = somatorio2(itemPedido, auxItensEscolhidos);
                    itemPedido.setValorProdutoHistorico(precoTotal * qntProduto);
                    listaRetornar.add(itemPedido);
                }


            } else { // no caso do produto não existir mais
                listaNomes.add(itemChild.getProduto().getNome());
            }

        }

        return listaRetornar;
    }

    /**
     * Removes characters in the range A-z (letters plus the few symbols between Z and a) and all
     * spaces, then reads either a range or a single number. For "30 - 45 min" the text becomes
     * "30-45": with tempoCortar 40 the result is 30, and with tempoCortar 20 it is 45. "-5" splits
     * into "" and "5", so it gives 5. Three or more parts, non-numeric text, null or empty input
     * give 0.
     */
    public static int getTempoInteiro(String tempo, int tempoCortar) {
        if (tempo != null && !tempo.isEmpty()) {
            int valor = 0;
            tempo = tempo.replaceAll("[A-z]", "");
            tempo = tempo.replace(" ", "");
            if (tempo.contains("-")) {
                String[] minutos = tempo.split("-");
                if (minutos.length == 2) {

                    if (isNumeric(minutos[0]) && Integer.parseInt(minutos[0]) <= tempoCortar) {
                        valor = Integer.parseInt(minutos[0]);
                        return valor;
                    } else if (isNumeric(minutos[1])) {
                        valor = Integer.parseInt(minutos[1]);
                        return valor;
                    }
                }
            } else {
                if (isNumeric(tempo)) {
                    valor = Integer.parseInt(tempo);
                    return valor;
                }
            }
        }
        return 0;
    }

    /**
     * Accepts an optional minus sign, digits and an optional decimal part.
     */
    private static boolean isNumeric(String str) {
        return str.matches("-?\\d+(\\.\\d+)?");  //match a number with optional '-' and decimal.
    }

    /**
     * A single character matches only when it is an ASCII digit from 0 to 9.
     */
    public static boolean isNumeric(char c) {
        String tmp = Character.toString(c);
        return tmp.matches("-?\\d+(\\.\\d+)?");  //match a number with optional '-' and decimal.
    }

    /**
     * Replaces whatever is on the system clipboard with a plain-text clip whose label comes from a
     * string resource.
     */
    public static void copyToClipboard(Context context, String textToCopy) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(context.getString(R.string.texto_copiado), textToCopy);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Same test as isNullOrEmpty(String), with the result inverted.
     */
    public static boolean existeTexto(String texto) {
        return texto != null && !texto.isEmpty();
    }

    /**
     * Returns a new Calendar holding the current instant in the device's default time zone.
     */
    public static Calendar getData() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getDefault());
        return calendar;
    }

    /**
     * Normalises the number with formatarTelefone, then adds "+" when it already starts with 55,
     * or "+55" otherwise. For example "(11) 91234-5678" gives "+5511912345678". Null or empty
     * input becomes "" and so gives "+55".
     */
    public static String formatarTelefoneBrasil(String telefone) {
        String tel = formatarTelefone(telefone);
        if (tel.startsWith("55")) {
            return "+" + tel;
        } else {
            return "+55" + tel;
        }
    }

    /**
     * "+55" is removed before the lone "+"; in the other order the 55 would be left in. Every
     * "+55" anywhere in the string is removed. For example "+55 (11) 91234-5678" gives
     * "11912345678".
     */
    public static String formatarTelefone(String telefone) {
        //+55 (11) 00000-0000
        if (isNullOrEmpty(telefone)) return "";
        telefone = telefone.replace("(", "");
        telefone = telefone.replace(")", "");
        //Remover o Hífen
        telefone = telefone.replace("-", "");
        telefone = telefone.replace("+55", "");
        telefone = telefone.replace(" ", "");
        telefone = telefone.replace("+", "");
        return telefone;
    }

    /**
     * Normalises to digits with the 55 country code. One leading 0 is dropped; a leading 55 is
     * dropped when the string is longer than 11 characters; separators are removed. Ten-digit
     * mobiles get a 9 after the area code, and numbers of 11 or fewer characters get 55 in front.
     * For example "(11) 8123-4567" becomes "1181234567", then "11981234567", then "5511981234567".
     * Null or empty input gives null.
     */
    public static String formatarTelefoneNew(String telefoneAux) {
        if (telefoneAux != null && !telefoneAux.isEmpty()) {
            if (telefoneAux.startsWith("0")) {
                telefoneAux = telefoneAux.substring(1);
            }
            if (telefoneAux.startsWith("55")) {
                //Seria um telefone com código do País sem o +
                if (telefoneAux.length() > 11) { //retira o 55
                    telefoneAux = telefoneAux.substring(2);
                }
            }

            //whatSapp Text
            if (telefoneAux.contains("@g.us")) {
                // Group identifiers keep only the text before the first hyphen; the other suffix
                // is simply removed.
                telefoneAux = telefoneAux.substring(0, telefoneAux.indexOf("-"));
            } else if (telefoneAux.contains("@c.us")) {
                telefoneAux = telefoneAux.replace("@c.us", "");
            }

            telefoneAux = telefoneAux.replace("-", "");
            telefoneAux = telefoneAux.replace("(", "");
            telefoneAux = telefoneAux.replace(")", "");
            telefoneAux = telefoneAux.replace(" ", "");
            telefoneAux = telefoneAux.replace("+", "");
            telefoneAux = telefoneAux.trim();

            // A second leading-zero check, after separators are gone, for short numbers only.
            if (telefoneAux.startsWith("0") && telefoneAux.length() <= 12) {
                telefoneAux = telefoneAux.substring(1);
            }

            //trata números que se for 10 dígitos, e iniciar com 9, 8, 7 e 6 ele acrescenta o nono ao DD
            if (telefoneAux.length() == 10) {
                String fone = telefoneAux.substring(2, 3);
                if (fone.equals("6") || fone.equals("7") || fone.equals("8") || fone.equals("9")) {
                    String dd = telefoneAux.substring(0, 2);
                    String restante = telefoneAux.substring(2);
                    telefoneAux = dd + "9" + restante; // adiciona o nono digito
                }
            }
            //trata números que se for 12 dígitos, e iniciar com 6, 7, 8 e 9 ele acrescenta o nono ao DD
            if (telefoneAux.length() == 12) {
                String fone = telefoneAux.substring(4, 5);
                if (fone.equals("6") || fone.equals("7") || fone.equals("8") || fone.equals("9")) {
                    String dd = telefoneAux.substring(0, 4);
                    String restante = telefoneAux.substring(4);
                    telefoneAux = dd + "9" + restante; // adiciona o nono digito
                }
            }
            //Não possuir Código do País
            if (telefoneAux.length() <= 11) {
                //Cod País
                telefoneAux = "55" + telefoneAux;
            }

            return telefoneAux;
        }
        return null;
    }

    /**
     * Spaces, dots and hyphens are removed. An empty value is valid only when isObrigatorio is
     * false. Otherwise exactly 11 characters must remain, and both check digits are computed mod
     * 11. For "529.982.247-25": the first nine digits weighted 10 down to 2 sum to 295, and 2950 %
     * 11 = 2, which matches the tenth digit. The first ten digits weighted 11 down to 2 sum to
     * 347, and 3470 % 11 = 5, which matches the eleventh. A non-digit among the 11 characters
     * makes parseInt throw.
     */
    public static boolean isCpfValido(String cpf, boolean isObrigatorio) {
        if (cpf != null) {
            cpf = cpf.replace(" ", "");
        }
        if (Util.isNullOrEmpty(cpf)) {
            if (isObrigatorio) {
                return false;
            } else {
                return true;
            }
        }

        int soma1 = 0;
        int soma2 = 0;
        int valor1 = 0;
        int valor2 = 0;

        cpf = cpf.replace(".", "");
        cpf = cpf.replace("-", "");

        if (cpf.length() == 11) {
            int valorNumber = 10;
            for (int i = 0; i < 9; i++) {
                int valor_inicial = Integer.parseInt(cpf.substring(i, i + 1));
                soma1 = soma1 + (valor_inicial * valorNumber);
                valorNumber--;
            }

            // A remainder of 10 is mapped to 0 because a check digit has a single position.
            valor1 = ((soma1 * 10) % 11);
            if (valor1 == 10) {
                valor1 = 0;
            }
            valorNumber = 11;
            for (int i = 0; i < 10; i++) {
                int valor_inicial = Integer.parseInt(cpf.substring(i, i + 1));
                soma2 = soma2 + (valor_inicial * valorNumber);
                valorNumber--;
            }

            valor2 = ((soma2 * 10) % 11);
            if (valor2 == 10) {
                valor2 = 0;
            }
            if (valor1 == Integer.parseInt(cpf.substring(9, 10))) {
                if (valor2 == Integer.parseInt(cpf.substring(10, 11))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Upper-cases the status text using the default locale's case rules.
     */
    public static String getStatusPedidoTexto(int status, Context context) {
        String x = getStatusPedidoTextoHumanText(status, context).toUpperCase();
        return x;
    }

    /**
     * Maps numeric order status codes to string resources; 1 and 2 share the same text, and any
     * code not listed gives "".
     */
    public static String getStatusPedidoTextoHumanText(int status, Context context) {
        String descricao = "";
        switch (status) {
            case 0:
                descricao = context.getString(R.string.status_aguardando_aceitacao);
                break;
            case 1:
            case 2:
                descricao = context.getString(R.string.status_aceito);
                break;
            case 7:
                descricao = context.getString(R.string.status_em_producao);
                break;
            case 6:
                descricao = context.getString(R.string.status_pronto);
                break;
            case 3:
                descricao = context.getString(R.string.status_saiu_entrega);
                break;
            case 4:
                descricao = context.getString(R.string.status_entregue);
                break;
            case -1:
                descricao = context.getString(R.string.status_cancelado_estabelecimento);
                break;
            case -2:
                descricao = context.getString(R.string.status_cancelado_cliente);
                break;
            case 77:
                descricao = context.getString(R.string.status_aguardando_pagamento);
                break;
            case 5:
                descricao = context.getString(R.string.status_pago);
                break;
            case -4:
                descricao = context.getString(R.string.status_expirado);
                break;
            case -3:
                descricao = context.getString(R.string.status_nao_entregue);
                break;
            case 8:
                descricao = context.getString(R.string.status_reembolsada);
                break;
            case -5:
                descricao = context.getString(R.string.status_falha_pagamento);
                break;
        }
        return descricao;
    }

    /**
     * A null request code becomes 0. When the permission is missing and solicitar is true, the
     * request is started and false is returned right away; the user's answer arrives later in the
     * activity's permission result callback with that request code.
     */
    public static boolean isPermissaoConcedida(Activity activity, String permissao, boolean solicitar, Integer requestCodeX) {
        int requestCode = requestCodeX == null ? 0 : requestCodeX;

        if (ContextCompat.checkSelfPermission(activity, permissao) != PackageManager.PERMISSION_GRANTED) {
            if (solicitar) {
                ActivityCompat.requestPermissions(activity, new String[]{permissao}, requestCode);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns a cached last known location, network first and then GPS, or null when neither fine
     * nor coarse location permission is granted. If nothing is cached, it registers a listener on
     * GPS when enabled, otherwise on network (every 60 s or 10 m). The listener removes itself on
     * its first fix, and the method re-reads the cache at once without waiting, so the first call
     * can return null. requestLocationUpdates needs a thread with a Looper; any exception at that
     * stage is recorded to Crashlytics and gives null.
     */
    public static Location getLocation(Context context) {
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            try {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return null;
                }
                Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null) {
                    return location;
                } else {
                    location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (location != null) {
                        return location;
                    }
                }
            } catch (Exception e) {
                // A failure while reading the cache is only printed, and the method goes on to
                // request updates.
                e.printStackTrace();
            }

            boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (gps_enabled || network_enabled) {
                if (gps_enabled) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 10, new LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            locationManager.removeUpdates(this);
                        }

                        @Override
                        public void onStatusChanged(String s, int i, Bundle bundle) {

                        }

                        @Override
                        public void onProviderEnabled(String s) {

                        }

                        @Override
                        public void onProviderDisabled(String s) {

                        }
                    });

                    Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (location != null) {
                        return location;
                    }
                } else {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 10, new LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            locationManager.removeUpdates(this);
                        }

                        @Override
                        public void onStatusChanged(String s, int i, Bundle bundle) {

                        }

                        @Override
                        public void onProviderEnabled(String s) {

                        }

                        @Override
                        public void onProviderDisabled(String s) {

                        }
                    });
                    Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (location != null) {
                        return location;
                    }
                }
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the price label for a product by choosing the cheapest options that meet each group's
     * minimum. Type 1 groups take one each of the cheapest min(minimum, size) options. Types 2 and
     * 3 take the cheapest option at the minimum quantity. Type 0 takes the cheapest single option.
     * Other types take nothing. For example, a type 3 group with minimum 2 and options at 4 and 2
     * picks the 2 option with quantity 2. Types 1, 2 and 3 with a positive minimum make the label
     * "a partir"; type 1 does so even with a minimum of 0.
     */
    public static String getValorProdutoString(Activity activity, Produto produto) {
        boolean isApartir = false;

        ItemPedido itemPedido = new ItemPedido();
        itemPedido.setProduto(produto);

        ConfirmarProdutoPresenter confirmarProdutoPresenter = new ConfirmarProdutoPresenter();

        //grupo de Opções
        HashMap<OpcaoProduto, ItemOpcaoProduto>[] auxItensEscolhidos = null;


        // A null option list leaves auxItensEscolhidos null, and a group with no options leaves
        // its slot null; both are passed to the presenter as they are.
        if (produto.getOpcoes() != null) {
            //cria Map de Opções
            auxItensEscolhidos = new HashMap[produto.getOpcoes().size()];
            //percorre grupo de Opções
            for (int i = 0; i < produto.getOpcoes().size(); i++) {
                GrupoOpcoes grupoOpcoes = produto.getOpcoes().get(i);
                if (!isNullOrEmpty(grupoOpcoes.getOpcoes())) {
                    // A null type here counts as 0.
                    int adicional = grupoOpcoes.getOpcoes().get(0).getAdicional() == null ? 0 : grupoOpcoes.getOpcoes().get(0).getAdicional();
                    int quantidadeMinima = grupoOpcoes.getQuantidadeMinima() != null ? grupoOpcoes.getQuantidadeMinima() : 0;

                    HashMap<OpcaoProduto, ItemOpcaoProduto> opcoesProdutoHashMap = new HashMap<>();
                    Collections.sort(grupoOpcoes.getOpcoes(), new SortyOpcaoValue());

                    if (adicional == 1) {
                        //trata quantidade mínima
                        int range = Math.min(quantidadeMinima, grupoOpcoes.getOpcoes().size());

                        for (int k = 0; k < range; k++) {
                            ItemOpcaoProduto opcaoProduto = new ItemOpcaoProduto();
                            opcaoProduto.setQuantidade(1);
                            opcaoProduto.setOpcaoProduto(grupoOpcoes.getOpcoes().get(k));
                            opcoesProdutoHashMap.put(grupoOpcoes.getOpcoes().get(k), opcaoProduto);
                        }
                        isApartir = true;

                    } else if (adicional == 3 || adicional == 2) {
                        if (quantidadeMinima > 0) {
                            //pegar a mais barata
                            OpcaoProduto opcaoProduto = grupoOpcoes.getOpcoes().get(0);
                            ItemOpcaoProduto itemOpcaoProduto = new ItemOpcaoProduto();
                            itemOpcaoProduto.setQuantidade(quantidadeMinima);
                            itemOpcaoProduto.setOpcaoProduto(opcaoProduto);

                            opcoesProdutoHashMap.put(opcaoProduto, itemOpcaoProduto);
                            isApartir = true;
                        }
                    } else if (adicional == 0) {
                        OpcaoProduto opcaoProduto = grupoOpcoes.getOpcoes().get(0);
                        ItemOpcaoProduto itemOpcaoProduto = new ItemOpcaoProduto();
                        itemOpcaoProduto.setQuantidade(1);
                        itemOpcaoProduto.setOpcaoProduto(opcaoProduto);

                        opcoesProdutoHashMap.put(opcaoProduto, itemOpcaoProduto);
                    }

                    auxItensEscolhidos[i] = opcoesProdutoHashMap;
                    Collections.sort(grupoOpcoes.getOpcoes(), new SortyOpcaoByOrdem());
                }
            }
        }

        double valorTotal = confirmarProdutoPresenter.callSomatorioAPartirDe(itemPedido, auxItensEscolhidos);
        String valorString;
        DecimalFormat df = new DecimalFormat("0.00");
        // Formatted with "0.00" in the default locale before being put into the chosen string
        // resource.
        valorString = df.format(valorTotal);

        if (isApartir) {
            return String.format(activity.getString(R.string.dinheiro_a_partir), valorString);
        } else {
            return String.format(activity.getString(R.string.dinheiro_comum), valorString);
        }
    }

    /**
     * The background uses the footer colour. Of the two setTextColor calls, the second one takes
     * effect, so the text gets the selected-item colour.
     */
    public static void showToastSnack(CoordinatorLayout coordinatorLayout, String texto, int duracao) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, texto, duracao);
        View viewSnack = snackbar.getView();
        viewSnack.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorRodape());
        TextView textView = viewSnack.findViewById(R.id.snackbar_text);

        textView.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBotoesRodape());
        textView.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorItemSelecionadoRodape());
        snackbar.show();

    }

    public static void showToast(Context context, String texto, int duracao) {
        Toast toast = Toast.makeText(context, texto, duracao);
        toast.show();
    }

    /**
     * Resolves the theme's actionBarSize attribute to pixels, or returns 0 when the theme does not
     * define it. The fragment must be attached, because getActivity() is called on it directly.
     */
    public static int sizeRodapeCabecalho(Fragment fragment) {
        TypedValue tv = new TypedValue();
        if (fragment.getActivity().getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
            int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, fragment.getResources().getDisplayMetrics());
            // Cabeçalho
            return actionBarHeight;
        }
        return 0;
    }

    /**
     * The base price is replaced by the value of a type 0 option when that value is positive; the
     * last such option visited wins, in map iteration order. Types 1 to 3 add price times
     * quantity. Options flagged considerarMaiorValor add only the highest unit value among them,
     * once. For example: base 10, a type 0 option at 25 makes it 25; flagged type 1 options at 6
     * (quantity 2, sum 12) and 8 add 8; an unflagged type 2 option at 3 with quantity 2 adds 6.
     * Total 39. Every array slot must be a non-null map.
     */
    public static double somatorio2(ItemPedido itemPedido, Map<OpcaoProduto, ItemOpcaoProduto>[] itensEscolhidos) {
        double preco = 0.0;
        double auxTotalOpcao = 0.0;
        double somaAdicionais = 0.0;
        double somaTotalPreco = 0.0;
        Produto produto = itemPedido.getProduto();
        preco = produto.getValor() != null ? produto.getValor() : 0.0;

        if (itensEscolhidos != null && itensEscolhidos.length > 0) {
            for (Map<OpcaoProduto, ItemOpcaoProduto> map : itensEscolhidos) {
                for (ItemOpcaoProduto itemOpcaoProduto : map.values()) {
                    boolean gratuitoMaisCaro = itemOpcaoProduto.getOpcaoProduto().isConsiderarMaiorValor();
                    int adicionalTipo = itemOpcaoProduto.getOpcaoProduto().getAdicional() != null ? itemOpcaoProduto.getOpcaoProduto().getAdicional() : 0;

                    if (gratuitoMaisCaro) {
                        double somatorio = 0.0;
                        switch (adicionalTipo) {
                            case 0:
                                somatorio = somatorioOpcao2(itemOpcaoProduto);
                                if (somatorio > 0) {
                                    preco = somatorio;
                                }
                                // Reset after the base price is replaced, so a flagged type 0
                                // option does not also count toward the highest add-on.
                                somatorio = 0;
                                break;
                            case 1:
                            case 2:
                            case 3:
                                somatorio = somatorioAdicionaisComuns2(itemOpcaoProduto);
                                break;
                            default:
                                somatorio = 0;
                                break;
                        }

                        // Compares per-unit values: the type's sum divided by the chosen quantity.
                        if (somatorio / itemOpcaoProduto.getQuantidade() > auxTotalOpcao) {
                            auxTotalOpcao = somatorio / itemOpcaoProduto.getQuantidade();
                        }
                    } else {

                        double somaOpcao = 0.0;
                        switch (adicionalTipo) {
                            case 0:
                                somaOpcao = somatorioOpcao2(itemOpcaoProduto);
                                if (somaOpcao > 0) {
                                    preco = somaOpcao;
                                }
                                somaOpcao = 0D;
                                break;
                            case 1:
                            case 2:
                            case 3:
                                somaOpcao = somatorioAdicionaisComuns2(itemOpcaoProduto);
                                break;
                            default:
                                somaOpcao = 0D;
                                break;
                        }

                        somaAdicionais += somaOpcao;
                    }
                }
            }
        }

        // The result is the final base price, plus the single highest flagged add-on, plus the sum
        // of all unflagged add-ons.
        somaTotalPreco = preco + auxTotalOpcao + somaAdicionais;

        return somaTotalPreco;
    }

    /**
     * Returns the option's price, or 0 when it is null; quantity is ignored.
     */
    public static double somatorioOpcao2(ItemOpcaoProduto itemOpcaoProduto) {
        double total = 0d;
        total += itemOpcaoProduto.getOpcaoProduto().getValor() != null ? itemOpcaoProduto.getOpcaoProduto().getValor() : 0D;
        return total;
    }

    /**
     * A null or zero quantity counts as 1. For example, a price of 2.5 with quantity 3 gives 7.5.
     */
    public static double somatorioAdicionaisComuns2(ItemOpcaoProduto itemOpcaoProduto) {
        double total = 0d;
        double quantidadeOpcao = itemOpcaoProduto.getQuantidade() == null || itemOpcaoProduto.getQuantidade() == 0 ? 1 : itemOpcaoProduto.getQuantidade();
        total += itemOpcaoProduto.getOpcaoProduto().getValor() != null ? itemOpcaoProduto.getOpcaoProduto().getValor() : 0D;
        return total * quantidadeOpcao + 0D;
    }


    /**
     * A filled rectangle whose corner radius is in pixels.
     */
    public static GradientDrawable getRadiusButton(float radius, int cor) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(cor);
        shape.setCornerRadius(radius);
        return shape;
    }

    /**
     * Uses the platform default charset, which is UTF-8 on Android, and NO_WRAP so the result has
     * no line breaks. For example "abc" gives "YWJj".
     */
    public static String encodeBase64(String text) {
        String basicToken = Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
        return basicToken;
    }

    /**
     * Encodes n times in a row; n of 0 or less, null or empty input return the text unchanged. For
     * example "abc" twice gives "YWJj", then "WVdKag==".
     */
    public static String encodeBase64(String text, int quantidadeVezes) {
        if (isNullOrEmpty(text)) return text;

        String resp = text;
        for (int i = 0; i < quantidadeVezes; i++) {
            resp = Base64.encodeToString(resp.getBytes(), Base64.NO_WRAP);
        }
        return resp;
    }

    public static String getTokenHeader() {
        return ApplicationContext.getInstance().getTokenHeaderUsuario();
    }

    public static void setTokenHeader(String token) {
        ApplicationContext.getInstance().setTokenHeaderUsuario(token);
    }

    /**
     * Base64-encodes a non-empty token once, stores the result as the header token in
     * ApplicationContext and returns it; null or empty tokens are stored as they are.
     */
    public static String criptografarToken(String token) {
        if (!isNullOrEmpty(token)) {
            token = Util.encodeBase64(token);
        }
        ApplicationContext.getInstance().setTokenHeaderUsuario(token);

        return token;
    }

    /**
     * Uses reflection to replace a static Typeface field, named by defaultFontNameToOverride, with
     * a font loaded from assets. Any exception, such as a missing asset or an unknown field name,
     * is swallowed and leaves fonts as they were.
     */
    @Deprecated
    public static void overrideFont(Context context, String defaultFontNameToOverride, String customFontFileNameInAssets) {
        try {
            final Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFontFileNameInAssets);

            final Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
            defaultFontTypefaceField.setAccessible(true);
            defaultFontTypefaceField.set(null, customFontTypeface);
        } catch (Exception e) {
        }
    }

    /**
     * Replaces the loyalty client's cards in ApplicationContext with two demo cards that share one
     * promotion needing 10 stamps and one gift, then turns on the presentation flag. The first
     * card holds 4 stamps and the second 10, all the same SeloFidelidade instance. With 20 days to
     * expiry, getLastCartelaAtiva returns the first card. The client must have at least one
     * establishment, since get(0) is called.
     */
    public static void gerarSelosFalsos() {
        List<CartelaCliente> cartelas = new ArrayList<>();
        List<SeloFidelidade> posicoes = new ArrayList<>();
        List<SeloFidelidade> posicoes2 = new ArrayList<>();

        Brinde brinde = new Brinde();
        brinde.setId(0L);
        brinde.setDescricao("10,00");
        brinde.setTitulo(brinde.getDescricao());


        PromocaoFidelidade promocaoFidelidade = new PromocaoFidelidade();
        promocaoFidelidade.setId(0L);
        promocaoFidelidade.setPremio("R$ 10,00");
        promocaoFidelidade.setQuantidadeNecessaria(10);
        promocaoFidelidade.setEstabelecimento(ApplicationContext.getInstance().getClienteFiel().getEstabelecimentos().get(0));

        SeloFidelidade selo = new SeloFidelidade();
        selo.setId(0L);
        selo.setCodigo("APRESENTACA_TESTE_INVALIDO");

        for (int i = 0; i < 10; i++) {
            posicoes.add(selo);
        }
        for (int i = 0; i < 4; i++) {
            posicoes2.add(selo);
        }

        for (int i = 0; i < 2; i++) {
            List<SeloFidelidade> p = posicoes2;
            // i = 0 uses the four-stamp list and i = 1 the ten-stamp list.
            if (i % 2 != 0) {
                p = posicoes;
            }
            CartelaCliente cartelaCliente = new CartelaCliente();
            cartelaCliente.setId(0L);
            cartelaCliente.setCliente(ApplicationContext.getInstance().getClienteFiel().getCliente());
            cartelaCliente.setStatus(0);
            cartelaCliente.setDiasExpiracao(20);
            cartelaCliente.setDataValidade("03/06/2023");
            cartelaCliente.setBrinde(brinde);
            cartelaCliente.setSelos(p);
            cartelaCliente.setPromocaoFidelidade(promocaoFidelidade);

            cartelas.add(cartelaCliente);
        }

        ApplicationContext.getInstance().getClienteFiel().setCartelas(cartelas);
        ApplicationContext.getInstance().setAppFalsoApresentacao(true);
    }

    public static long getCurrentTimestamp() {
        long timestamp = System.currentTimeMillis();
        return timestamp;
    }

    /**
     * Builds the profile menu entries, each a key, a label and an icon. The old-design layout
     * lists eight fixed entries whatever the flags. Otherwise loyalty adds promotions and
     * stamping, delivery adds addresses and orders, and share appears only when cashback is off.
     * For example, delivery on, loyalty off and cashback on gives home, refresh, notifications,
     * edit data, addresses, orders and exit.
     */
    public static List<ObjectNameImage> getObjectNameImagePerfil(Context context) {
        List<ObjectNameImage> objectNameImages = new ArrayList<>();

        boolean isPossuiDelivery = ApplicationContext.getInstance().getAplicativoDados().isPossuiDelivery();
        boolean isPossuiFidelidade = ApplicationContext.getInstance().getAplicativoDados().isPossuiFidelidade();
        boolean isPossuiCachBack = ApplicationContext.getInstance().getAplicativoDados().isPossuiCachback();

        if (ApplicationContext.getInstance().getAplicativoDados().getDesign() == Constantes.DESIGN_TELA_INICIAL_ORDEM_ANTIGA) {
            objectNameImages.add(new ObjectNameImage("TELA_INICIAL", context.getString(R.string.aba_inicial), R.drawable.ic_home_nao_preenchido));
            objectNameImages.add(new ObjectNameImage("ACAO_REFRESH", context.getString(R.string.atualizar_menu), R.drawable.ic_refresh));
            objectNameImages.add(new ObjectNameImage("PROMOCAO_E_FIDELIDADE", context.getString(R.string.promocoes_e_fidelidade), R.drawable.ic_selo_nao_preenchido));
            objectNameImages.add(new ObjectNameImage("CARIMBAR", context.getString(R.string.aba_carimbar), R.drawable.ic_qrcode));
            objectNameImages.add(new ObjectNameImage("NOTIFICACOES", context.getString(R.string.notificacao_menu), R.drawable.ic_notifications));
            objectNameImages.add(new ObjectNameImage("EDITAR_DADOS", context.getString(R.string.dados_menu), R.drawable.ic_menu_manage));
            objectNameImages.add(new ObjectNameImage("COMPARTILHAR", context.getString(R.string.convidar_menu), R.drawable.ic_compartilhar));
            objectNameImages.add(new ObjectNameImage("SAIR", context.getString(R.string.sair_menu), R.drawable.ic_logout));
        } else {

            objectNameImages.add(new ObjectNameImage("TELA_INICIAL", context.getString(R.string.aba_inicial), R.drawable.ic_home_nao_preenchido));
            objectNameImages.add(new ObjectNameImage("ACAO_REFRESH", context.getString(R.string.atualizar_menu), R.drawable.ic_refresh));
            if (isPossuiFidelidade) {
                objectNameImages.add(new ObjectNameImage("PROMOCAO_E_FIDELIDADE", context.getString(R.string.promocoes_e_fidelidade), R.drawable.ic_selo_nao_preenchido));
                objectNameImages.add(new ObjectNameImage("CARIMBAR", context.getString(R.string.aba_carimbar), R.drawable.ic_qrcode));
            }
            objectNameImages.add(new ObjectNameImage("NOTIFICACOES", context.getString(R.string.notificacao_menu), R.drawable.ic_notifications));
            objectNameImages.add(new ObjectNameImage("EDITAR_DADOS", context.getString(R.string.dados_menu), R.drawable.ic_menu_manage));

            if (isPossuiDelivery) {
                objectNameImages.add(new ObjectNameImage("ENDERECOS", context.getString(R.string.enderecos_menu), R.drawable.ic_location));
                objectNameImages.add(new ObjectNameImage("PEDIDOS", context.getString(R.string.pedidos_menu), R.drawable.ic_order));
            }

            if (!isPossuiCachBack) {
                objectNameImages.add(new ObjectNameImage("COMPARTILHAR", context.getString(R.string.convidar_menu), R.drawable.ic_compartilhar));
            }
            objectNameImages.add(new ObjectNameImage("SAIR", context.getString(R.string.sair_menu), R.drawable.ic_logout));
        }

        return objectNameImages;
    }

    /**
     * Checks in order: old design; no delivery, which uses the MEUS_SELOS key; delivery only; then
     * everything else, which gets all ten entries.
     */
    @Deprecated
    public static List<ObjectNameImage> getObjectNameImagePerfilAntigo(Context context) {
        List<ObjectNameImage> objectNameImages = new ArrayList<>();
        if (ApplicationContext.getInstance().getAplicativoDados().getDesign() == Constantes.DESIGN_TELA_INICIAL_ORDEM_ANTIGA) {
            objectNameImages.add(new ObjectNameImage("TELA_INICIAL", context.getString(R.string.aba_inicial), R.drawable.ic_home_nao_preenchido));
            objectNameImages.add(new ObjectNameImage("ACAO_REFRESH", context.getString(R.string.atualizar_menu), R.drawable.ic_refresh));
            objectNameImages.add(new ObjectNameImage("PROMOCAO_E_FIDELIDADE", context.getString(R.string.promocoes_e_fidelidade), R.drawable.ic_selo_nao_preenchido));
            objectNameImages.add(new ObjectNameImage("CARIMBAR", context.getString(R.string.aba_carimbar), R.drawable.ic_qrcode));
            objectNameImages.add(new ObjectNameImage("NOTIFICACOES", context.getString(R.string.notificacao_menu), R.drawable.ic_notifications));
            objectNameImages.add(new ObjectNameImage("EDITAR_DADOS", context.getString(R.string.dados_menu), R.drawable.ic_menu_manage));
            objectNameImages.add(new ObjectNameImage("COMPARTILHAR", context.getString(R.string.convidar_menu), R.drawable.ic_compartilhar));
            objectNameImages.add(new ObjectNameImage("SAIR", context.getString(R.string.sair_menu), R.drawable.ic_logout));
        } else if (!ApplicationContext.getInstance().getAplicativoDados().isPossuiDelivery()) {
            objectNameImages.add(new ObjectNameImage("TELA_INICIAL", context.getString(R.string.aba_inicial), R.drawable.ic_home_nao_preenchido));
            objectNameImages.add(new ObjectNameImage("ACAO_REFRESH", context.getString(R.string.atualizar_menu), R.drawable.ic_refresh));
            objectNameImages.add(new ObjectNameImage("MEUS_SELOS", context.getString(R.string.aba_meus_selos), R.drawable.ic_selo_nao_preenchido));
            objectNameImages.add(new ObjectNameImage("CARIMBAR", context.getString(R.string.aba_carimbar), R.drawable.ic_qrcode));
            objectNameImages.add(new ObjectNameImage("NOTIFICACOES", context.getString(R.string.notificacao_menu), R.drawable.ic_notifications));
            objectNameImages.add(new ObjectNameImage("EDITAR_DADOS", context.getString(R.string.dados_menu), R.drawable.ic_menu_manage));
            objectNameImages.add(new ObjectNameImage("COMPARTILHAR", context.getString(R.string.convidar_menu), R.drawable.ic_compartilhar));
            objectNameImages.add(new ObjectNameImage("SAIR", context.getString(R.string.sair_menu), R.drawable.ic_logout));
        } else if (ApplicationContext.getInstance().getAplicativoDados().isApenasDelivery()) {
            objectNameImages.add(new ObjectNameImage("TELA_INICIAL", context.getString(R.string.aba_inicial), R.drawable.ic_home_nao_preenchido));
            objectNameImages.add(new ObjectNameImage("ACAO_REFRESH", context.getString(R.string.atualizar_menu), R.drawable.ic_refresh));
            objectNameImages.add(new ObjectNameImage("NOTIFICACOES", context.getString(R.string.notificacao_menu), R.drawable.ic_notifications));
            objectNameImages.add(new ObjectNameImage("EDITAR_DADOS", context.getString(R.string.dados_menu), R.drawable.ic_menu_manage));
            objectNameImages.add(new ObjectNameImage("ENDERECOS", context.getString(R.string.enderecos_menu), R.drawable.ic_location));
            objectNameImages.add(new ObjectNameImage("PEDIDOS", context.getString(R.string.pedidos_menu), R.drawable.ic_order));
            objectNameImages.add(new ObjectNameImage("COMPARTILHAR", context.getString(R.string.convidar_menu), R.drawable.ic_compartilhar));
            objectNameImages.add(new ObjectNameImage("SAIR", context.getString(R.string.sair_menu), R.drawable.ic_logout));
        } else {
            objectNameImages.add(new ObjectNameImage("TELA_INICIAL", context.getString(R.string.aba_inicial), R.drawable.ic_home_nao_preenchido));
            objectNameImages.add(new ObjectNameImage("ACAO_REFRESH", context.getString(R.string.atualizar_menu), R.drawable.ic_refresh));
            objectNameImages.add(new ObjectNameImage("PROMOCAO_E_FIDELIDADE", context.getString(R.string.promocoes_e_fidelidade), R.drawable.ic_selo_nao_preenchido));
            objectNameImages.add(new ObjectNameImage("CARIMBAR", context.getString(R.string.aba_carimbar), R.drawable.ic_qrcode));
            objectNameImages.add(new ObjectNameImage("NOTIFICACOES", context.getString(R.string.notificacao_menu), R.drawable.ic_notifications));
            objectNameImages.add(new ObjectNameImage("EDITAR_DADOS", context.getString(R.string.dados_menu), R.drawable.ic_menu_manage));
            objectNameImages.add(new ObjectNameImage("ENDERECOS", context.getString(R.string.enderecos_menu), R.drawable.ic_location));
            objectNameImages.add(new ObjectNameImage("PEDIDOS", context.getString(R.string.pedidos_menu), R.drawable.ic_order));
            objectNameImages.add(new ObjectNameImage("COMPARTILHAR", context.getString(R.string.convidar_menu), R.drawable.ic_compartilhar));
            objectNameImages.add(new ObjectNameImage("SAIR", context.getString(R.string.sair_menu), R.drawable.ic_logout));
        }
        return objectNameImages;
    }


    /**
     * The input is read as UTF-8 bytes and decoded with DEFAULT flags, so line breaks in the input
     * are accepted. The bytes are turned into text with the platform default charset. For example
     * "YWJj" gives "abc". Malformed Base64 makes Base64.decode throw IllegalArgumentException, and
     * null input throws at getBytes.
     */
    public static String decodeBase64(String encodedString) {
        byte[] dados = new byte[]{};
        try {
            dados = Base64.decode(encodedString.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return new String(dados);
    }

    /**
     * Uses id 41L, the same id as the table-order address from getEnderecoPedidoMesa, with a label
     * from resources.
     */
    public static FormaPagamento getFormaPagamentoMesa(FragmentActivity activity) {
        FormaPagamento pagamento = new FormaPagamento();
        pagamento.setId(41L);
        pagamento.setDescricao(activity.getString(R.string.pedido_da_mesa));

        return pagamento;
    }

    /**
     * An anonymous DTO whose getId returns null and whose setId does nothing; only the message is
     * set.
     */
    public static DTO getDto(String msg) {
        DTO defaultDto = new DTO() {
            @Override
            public Long getId() {
                return null;
            }

            @Override
            public void setId(Long id) {

            }
        };
        defaultDto.setMensagem(msg);

        return defaultDto;
    }


    // Hide the keyboard.
    public static void dismissKeyboard(Activity activity) {
        try {
            // Reads INPUT_METHOD_SERVICE through the inherited Context constant.
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
            if (imm.isAcceptingText()) { // verify if the soft keyboard is open
                // When no view has focus, getCurrentFocus() is null and the call throws; the
                // exception is recorded to Crashlytics instead of reaching the caller.
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }


    /**
     * Reads the cache file from the app's internal files directory and joins its lines without
     * separators, since readLine removes them. A missing file gives "". An IOException is
     * swallowed and whatever was read before it is returned.
     */
    public static String getTextoLido(Context context) {
        StringBuilder text = new StringBuilder();
        File cacheDir = new File(context.getFilesDir(), Constantes.ARQUIVO_CACHE_DADOS);
        if (cacheDir.exists()) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(cacheDir));
                String line;
                while ((line = br.readLine()) != null) {
                    text.append(line);
                }
                br.close();
            } catch (IOException e) {
            }
        }
        return text.toString();
    }

    /**
     * Exact, case-sensitive match from a key to a drawable id; an unknown, null or empty key gives
     * null.
     */
    public static Integer getIconFromText(String icon) {
        if (isNullOrEmpty(icon)) {
            return null;
        }
        switch (icon) {
            case "GARFO_FACA":
                return R.drawable.ic_knife;
            case "USUARIO":
                return R.drawable.ic_user_circle;
            case "CHAT":
                return R.drawable.ic_chat;
            case "AMPULHETA":
                return R.drawable.ic_ampulheta_preenchida;
            case "DESCONTO":
                return R.drawable.ic_porcentagem;
            case "MOTO":
                return R.drawable.ic_moto;
            case "ORDEM_PEDIDO":
                return R.drawable.ic_pedido_preenchido;
            case "CARRINHO_CELULAR":
                return R.drawable.ic_celular_carrinho;
            case "HOME":
                return R.drawable.ic_home;
            case "SELO":
                return R.drawable.ic_selo;
            case "SELO_AVALACAO":
                return R.drawable.ic_avaliacao;
            case "COMPARTILHAR":
                return R.drawable.ic_compartilhar_preenchido;
            case "SINO":
                return R.drawable.ic_notifications;
            case "QR_CODE":
                return R.drawable.ic_qr_code_preenchido;
            case "LOCALIZACAO":
                return R.drawable.ic_location;
            case "SHOP":
                return R.drawable.ic_shop;
        }
        return null;
    }

    /**
     * A single callback that lets a caller ask a screen to refresh itself.
     */
    public interface Updatable {
        void update();
    }

    /**
     * Treats NameNotFoundException as not installed. From Android 11, packages the app cannot see
     * under package visibility rules also count as not installed.
     */
    public static boolean possuiAppInstalado(String pacote, Context context) {
        PackageManager packageManager = context.getPackageManager();
        boolean appInstalado;
        try {
            packageManager.getPackageInfo(pacote, PackageManager.GET_ACTIVITIES);
            appInstalado = true;
        } catch (PackageManager.NameNotFoundException e) {
            appInstalado = false;
        }
        return appInstalado;
    }

    /**
     * A DTO has an error when its error code is non-null and not 0; a null dto throws.
     */
    public static boolean possuiErroDto(DTO dto) {
        return dto.getCodErro() != null && dto.getCodErro() != 0;
    }

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean isTelefoneCelular(String telefone) {
        return true;
    }

    public interface Teste {
        void update();

    }

}
