package br.com.pelvoria.exageradofriedchicken.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The app's customer, as the server returns it inside ClienteFiel and as the app sends it on
 * login, sign-up, profile edit and the other customer calls. Unknown JSON properties are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Cliente extends DTO {

    /**
     * Boxed, so JSON without an id leaves it null.
     */
    private Long id;
    /**
     * Account code. After a login its Base64 form becomes the Authorization token; the phone-code
     * calls also return their verification code here.
     */
    private String codigo;
    private String nome;
    private String email;
    /**
     * Sent as the typed password; the app saves what the server returns and sends it again on the
     * next start.
     */
    private String hashSenha;
    private String telefone;
    /**
     * The phone number that was last verified; compared with telefone before an order.
     */
    private String telefoneVerificado;
    /**
     * A new phone number validated by code in the profile screen and not yet saved.
     */
    private String telefoneValidadoTemp;
    private String cpf;
    /**
     * Birth date kept as text; this class neither parses nor checks its format.
     */
    private String dataNascimentoTexto;
    /**
     * Index of the option chosen in the sex spinner; null when never informed.
     */
    private Integer sexo;
    private String facebookId;
    /**
     * Non-empty once the customer has a card account at Iugu.
     */
    private String codigoIuguCliente;
    /**
     * The customer's own coupon code, shared with friends.
     */
    private String codigoCupomDesconto;
    /**
     * Push token of this device.
     */
    private String codigoDispositivo;
    /**
     * The customer's addresses. The first one in iteration order is taken as the main address,
     * so the order the server sends is kept.
     */
    private Set<Endereco> enderecos;
    private String appNome;
    private String plataforma;
    /**
     * Referral code typed at sign-up.
     */
    private String codigoAmigo;
    /**
     * Null unless the app sets it (sign-up sends true).
     */
    private Boolean ativo;

    /**
     * Implements DTO's abstract id accessors over this class's own field.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHashSenha() {
        return hashSenha;
    }

    public void setHashSenha(String hashSenha) {
        this.hashSenha = hashSenha;
    }

    public String getTelefone() {
        return telefone;
    }

    /**
     * Changing this without telefoneVerificado makes the two differ at the comparison made before
     * an order.
     */
    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public String getTelefoneVerificado() {
        return telefoneVerificado;
    }

    public void setTelefoneVerificado(String telefoneVerificado) {
        this.telefoneVerificado = telefoneVerificado;
    }

    public String getTelefoneValidadoTemp() {
        return telefoneValidadoTemp;
    }

    public void setTelefoneValidadoTemp(String telefoneValidadoTemp) {
        this.telefoneValidadoTemp = telefoneValidadoTemp;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public String getDataNascimentoTexto() {
        return dataNascimentoTexto;
    }

    public void setDataNascimentoTexto(String dataNascimentoTexto) {
        this.dataNascimentoTexto = dataNascimentoTexto;
    }

    /**
     * May return null; unboxing it into an int without a check throws NullPointerException.
     */
    public Integer getSexo() {
        return sexo;
    }

    public void setSexo(Integer sexo) {
        this.sexo = sexo;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getCodigoIuguCliente() {
        return codigoIuguCliente;
    }

    public void setCodigoIuguCliente(String codigoIuguCliente) {
        this.codigoIuguCliente = codigoIuguCliente;
    }

    public String getCodigoCupomDesconto() {
        return codigoCupomDesconto;
    }

    public void setCodigoCupomDesconto(String codigoCupomDesconto) {
        this.codigoCupomDesconto = codigoCupomDesconto;
    }

    public String getCodigoDispositivo() {
        return codigoDispositivo;
    }

    public void setCodigoDispositivo(String codigoDispositivo) {
        this.codigoDispositivo = codigoDispositivo;
    }

    /**
     * Returns the set itself, not a copy, so changes made through it change this customer. Null
     * when the JSON had no enderecos property.
     */
    public Set<Endereco> getEnderecos() {
        return enderecos;
    }

    /**
     * JSON arrays are read into a LinkedHashSet, so the server's first address stays first.
     */
    @JsonDeserialize(as = LinkedHashSet.class)
    public void setEnderecos(Set<Endereco> enderecos) {
        // The set is kept as given. A set built by the app needs a stable order, such as
        // LinkedHashSet, or its first address stops being the main one.
        this.enderecos = enderecos;
    }

    public String getAppNome() {
        return appNome;
    }

    public void setAppNome(String appNome) {
        this.appNome = appNome;
    }

    public String getPlataforma() {
        return plataforma;
    }

    public void setPlataforma(String plataforma) {
        this.plataforma = plataforma;
    }

    public String getCodigoAmigo() {
        return codigoAmigo;
    }

    public void setCodigoAmigo(String codigoAmigo) {
        this.codigoAmigo = codigoAmigo;
    }

    /**
     * Null unless set, so unboxing it without a check throws NullPointerException.
     */
    public Boolean getAtivo() {
        return ativo;
    }

    public void setAtivo(Boolean ativo) {
        this.ativo = ativo;
    }
}
