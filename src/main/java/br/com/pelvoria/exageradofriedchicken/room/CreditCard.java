package br.com.pelvoria.exageradofriedchicken.room;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import br.com.pelvoria.exageradofriedchicken.model.CartaoCreditoCliente;
import br.com.pelvoria.exageradofriedchicken.model.Cliente;

/**
 * A saved credit card in the local Room table CreditCard (columns as in AppDatabase_Impl). The
 * card list is read from here, filtered by clienteId and appName.
 * <p>
 * id is the local row key (0 lets SQLite assign one); idCartao is the card's id on the server,
 * which is what the app passes around as CartaoCreditoCliente.id.
 */
@Entity(tableName = "CreditCard")
public class CreditCard {

    @PrimaryKey(autoGenerate = true)
    public int id;

    public Long idCartao;
    public Long clienteId;
    public String codigoPagamento;
    /**
     * Text shown for the card: brand and masked number, e.g. "VISA XXXX-XXXX-XXXX-1234".
     */
    public String descricao;
    public String nomeImpresso;
    public String numeroCartao;
    public String bandeira;
    public String mesValidade;
    public String anoValidade;
    public String tokenCartao;
    public String tokenIugu;
    public String tokenLive;
    public String appName;
    public String bin;
    public String cpf;
    public boolean ativo;

    public CreditCard() {
    }

    /**
     * Copies a card registered on the server. The owner is the card's cliente, so a card without
     * a cliente id is stored with a null clienteId (and is then not listed for anyone).
     */
    public CreditCard(@NonNull CartaoCreditoCliente cartao) {
        this.id = 0;
        this.idCartao = cartao.getId();
        this.clienteId = cartao.getCliente() != null ? cartao.getCliente().getId() : null;
        this.codigoPagamento = cartao.getCodigoPagamento();
        this.nomeImpresso = cartao.getNomeImpressoCartao();
        this.numeroCartao = cartao.getNumeroCartao();
        this.bandeira = cartao.getBandeira();
        this.mesValidade = cartao.getMesValidade();
        this.anoValidade = cartao.getAnoValidade();
        this.tokenCartao = cartao.getTokenCartao();
        this.tokenIugu = cartao.getTokenIugu();
        this.tokenLive = cartao.getTokenLive();
        this.appName = cartao.getAppName();
        this.bin = cartao.getBin();
        this.cpf = cartao.getCpf();
        this.ativo = cartao.isAtivo();
        this.descricao = montarDescricao(bandeira, numeroCartao);
    }

    /**
     * Back to the app's card object. Its id is the server id (idCartao); the owner is carried as a
     * Cliente holding only its id.
     */
    public CartaoCreditoCliente convert() {
        CartaoCreditoCliente cartao = new CartaoCreditoCliente();
        cartao.setId(idCartao);
        if (clienteId != null) {
            Cliente cliente = new Cliente();
            cliente.setId(clienteId);
            cartao.setCliente(cliente);
        }
        cartao.setCodigoPagamento(codigoPagamento);
        cartao.setNomeImpressoCartao(nomeImpresso);
        cartao.setNumeroCartao(numeroCartao);
        cartao.setBandeira(bandeira);
        cartao.setMesValidade(mesValidade);
        cartao.setAnoValidade(anoValidade);
        cartao.setTokenCartao(tokenCartao);
        cartao.setTokenIugu(tokenIugu);
        cartao.setTokenLive(tokenLive);
        cartao.setAppName(appName);
        cartao.setBin(bin);
        cartao.setCpf(cpf);
        cartao.setAtivo(ativo);
        return cartao;
    }

    private static String montarDescricao(String bandeira, String numeroCartao) {
        if (bandeira == null || bandeira.isEmpty()) {
            return numeroCartao;
        }
        if (numeroCartao == null || numeroCartao.isEmpty()) {
            return bandeira;
        }
        return bandeira + " " + numeroCartao;
    }
}
