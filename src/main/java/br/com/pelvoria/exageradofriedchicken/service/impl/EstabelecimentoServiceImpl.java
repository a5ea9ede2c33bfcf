/*
 * Declares the establishment queries: list them all, find one by id, and get banner strings either
 * from an establishment or from its id.
 */
package br.com.pelvoria.exageradofriedchicken.service.impl;

import br.com.pelvoria.exageradofriedchicken.model.Estabelecimento;

import java.util.List;

public interface EstabelecimentoServiceImpl {

    List<Estabelecimento> findAll();

    Estabelecimento findById(Long idEstabelecimento);

    List<String> getBannersByEstabelecimento(Estabelecimento estabelecimento);

    List<String> getBannersByEstabelecimentoId(Long idEstabelecimento);
}
