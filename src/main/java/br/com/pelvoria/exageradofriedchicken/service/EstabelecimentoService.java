/*
 * Answers establishment queries from the client object held by the shared ApplicationContext
 * singleton, so each call reads whatever that singleton holds at the moment. findById scans that
 * list by id, and both banner lookups return the establishment's own banner list.
 */
package br.com.pelvoria.exageradofriedchicken.service;

import br.com.pelvoria.exageradofriedchicken.model.Estabelecimento;
import br.com.pelvoria.exageradofriedchicken.service.impl.EstabelecimentoServiceImpl;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;

import java.util.List;

public class EstabelecimentoService implements EstabelecimentoServiceImpl {
    @Override
    public List<Estabelecimento> findAll() {
        return ApplicationContext.getInstance().getClienteFiel().getEstabelecimentos();
    }

    @Override
    public Estabelecimento findById(Long idEstabelecimento) {
        for (Estabelecimento estabelecimento : ApplicationContext.getInstance().getClienteFiel().getEstabelecimentos()) {
            // equals is called on the stored id, so each establishment needs a non-null id; when
            // nothing matches, the loop ends and null is returned.
            if (estabelecimento.getId().equals(idEstabelecimento)) {
                return estabelecimento;
            }
        }
        return null;
    }

    @Override
    public List<String> getBannersByEstabelecimentoId(Long idEstabelecimento) {
        // The id must belong to a loaded establishment, because findById gives null for an unknown
        // id and its result is used directly.
        return findById(idEstabelecimento).getBanners();
    }

    @Override
    public List<String> getBannersByEstabelecimento(Estabelecimento estabelecimento) {
        return estabelecimento.getBanners();
    }
}
