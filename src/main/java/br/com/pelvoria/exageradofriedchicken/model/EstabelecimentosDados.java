/*
 * Groups the stores of one listing into several named lists, plus a string-keyed map of store
 * lists, a banner list and a table-order flag. Every collection starts empty rather than null.
 * Each getter hands out the live collection, and each setter swaps in the caller's reference, so
 * whoever fills the lists and whoever reads them share the same objects. No code here decides
 * which store goes into which list.
 */
package br.com.pelvoria.exageradofriedchicken.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EstabelecimentosDados {

    /**
     * Because every list is created eagerly, a reader can iterate any of them before anything is
     * set. Only a setter given null makes a getter return null.
     */
    private List<Estabelecimento> estabelecimentosOriginal = new ArrayList<Estabelecimento>();
    private List<Estabelecimento> estabelecimentosAbertos = new ArrayList<Estabelecimento>();
    private List<Estabelecimento> estabelecimentosFechados = new ArrayList<Estabelecimento>();
    private List<Estabelecimento> estabelecimentoApenasFidelidade = new ArrayList<Estabelecimento>();
    private List<Estabelecimento> estabelecimentoNaoAtendidos = new ArrayList<Estabelecimento>();
    private List<Estabelecimento> categorias = new ArrayList<Estabelecimento>();
    private List<String> categoriasString = new ArrayList<String>();
    private List<Estabelecimento> listaEstabelecimentosCategorias = new ArrayList<Estabelecimento>();
    /**
     * Declared as HashMap rather than Map, so the setter accepts only a HashMap. Each string key
     * maps to its own list of stores.
     */
    private HashMap<String, List<Estabelecimento>> categoriaEstabelecimentos = new HashMap<String, List<Estabelecimento>>();
    private List<String> banners = new ArrayList<String>();
    /**
     * Stays false until the setter changes it.
     */
    private boolean existePedidoMesaApp = false;

    public EstabelecimentosDados() {

    }

    public boolean isExistePedidoMesaApp() {
        return existePedidoMesaApp;
    }

    public void setExistePedidoMesaApp(boolean existePedidoMesaApp) {
        this.existePedidoMesaApp = existePedidoMesaApp;
    }

    public List<Estabelecimento> getEstabelecimentoApenasFidelidade() {
        return estabelecimentoApenasFidelidade;
    }

    public void setEstabelecimentoApenasFidelidade(List<Estabelecimento> estabelecimentoApenasFidelidade) {
        this.estabelecimentoApenasFidelidade = estabelecimentoApenasFidelidade;
    }

    public List<String> getCategoriasString() {
        return categoriasString;
    }

    public void setCategoriasString(List<String> categoriasString) {
        this.categoriasString = categoriasString;
    }

    public List<Estabelecimento> getEstabelecimentoNaoAtendidos() {
        return estabelecimentoNaoAtendidos;
    }

    public void setEstabelecimentoNaoAtendidos(List<Estabelecimento> estabelecimentoNaoAtendidos) {
        this.estabelecimentoNaoAtendidos = estabelecimentoNaoAtendidos;
    }

    public List<Estabelecimento> getEstabelecimentosOriginal() {
        return estabelecimentosOriginal;
    }

    /**
     * Stores the reference as given, without copying it, so a later change to the argument list
     * shows in this holder. The same holds for every setter here.
     */
    public void setEstabelecimentosOriginal(List<Estabelecimento> estabelecimentosOriginal) {
        this.estabelecimentosOriginal = estabelecimentosOriginal;
    }

    public List<Estabelecimento> getEstabelecimentosAbertos() {
        return estabelecimentosAbertos;
    }

    public void setEstabelecimentosAbertos(List<Estabelecimento> estabelecimentosAbertos) {
        this.estabelecimentosAbertos = estabelecimentosAbertos;
    }

    public List<Estabelecimento> getEstabelecimentosFechados() {
        return estabelecimentosFechados;
    }

    public void setEstabelecimentosFechados(List<Estabelecimento> estabelecimentosFechados) {
        this.estabelecimentosFechados = estabelecimentosFechados;
    }

    public List<Estabelecimento> getCategorias() {
        return categorias;
    }

    public void setCategorias(List<Estabelecimento> categorias) {
        this.categorias = categorias;
    }

    public List<Estabelecimento> getListaEstabelecimentosCategorias() {
        return listaEstabelecimentosCategorias;
    }

    public void setListaEstabelecimentosCategorias(List<Estabelecimento> listaEstabelecimentosCategorias) {
        this.listaEstabelecimentosCategorias = listaEstabelecimentosCategorias;
    }

    /**
     * Returns the live map, so adding an entry through it changes this holder.
     */
    public HashMap<String, List<Estabelecimento>> getCategoriaEstabelecimentos() {
        return categoriaEstabelecimentos;
    }

    public void setCategoriaEstabelecimentos(HashMap<String, List<Estabelecimento>> categoriaEstabelecimentos) {
        this.categoriaEstabelecimentos = categoriaEstabelecimentos;
    }

    public List<String> getBanners() {
        return banners;
    }

    public void setBanners(List<String> banners) {
        this.banners = banners;
    }
}
