/*
 * STAND-IN for the app's backend, NOT the real server: the in-memory state of the small replacement
 * server in stubs/server, loaded from stubs/server/seed.json, with the JSON views sent to the app.
 * Each view emits only the properties that the app's model class of its type has (the app's Retrofit
 * mapper fails on unknown properties) and never leaves null a field the app unboxes.
 */
package stubserver;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

final class Estado {

    static final ZoneId FUSO = ZoneId.of("America/Sao_Paulo");
    static final long DIA = 24L * 60 * 60 * 1000;
    /** Synthetic address ids of the app: -1 none, 40 pickup (Constantes.ID_RETIRAR_LOCAL), 41 table. */
    static final long ID_RETIRAR_LOCAL = 40L;
    static final long ID_MESA = 41L;
    static final int TIPO_MESA = 3;

    final ObjectMapper json;
    final String urlBase;
    final Random aleatorio = new SecureRandom();

    final ObjectNode aplicativo;
    final ObjectNode regras;
    final List<ObjectNode> formasPagamento = new ArrayList<>();
    final List<ObjectNode> estabelecimentos = new ArrayList<>();
    final List<ObjectNode> ceps = new ArrayList<>();
    final List<ObjectNode> cupons = new ArrayList<>();
    final List<ObjectNode> promocoes = new ArrayList<>();
    final List<ObjectNode> brindes = new ArrayList<>();
    final List<ObjectNode> questionarios = new ArrayList<>();
    final List<ObjectNode> notificacoesGerais = new ArrayList<>();

    final List<ObjectNode> clientes = new ArrayList<>();
    final List<ObjectNode> enderecos = new ArrayList<>();
    final List<ObjectNode> cartelas = new ArrayList<>();
    final List<ObjectNode> pedidos = new ArrayList<>();
    final List<ObjectNode> cartoes = new ArrayList<>();
    final List<ObjectNode> avaliacoes = new ArrayList<>();
    final List<ObjectNode> respostasQuestionario = new ArrayList<>();
    final List<ObjectNode> brindesResgatados = new ArrayList<>();
    /** Card tokens made by the gateway stand-in, by token id. */
    final Map<String, ObjectNode> tokensCartao = new HashMap<>();
    /** Last code made for a phone (SMS/WhatsApp), and the one still waiting to be used by Autenticar. */
    final Map<String, String> ultimoCodigo = new HashMap<>();
    final Map<String, String> codigoPendente = new HashMap<>();

    long passoStatusMs;
    private final Map<String, Long> sequencias = new HashMap<>();

    Estado(ObjectMapper json, Path seed, String urlBase) throws IOException {
        this.json = json;
        this.urlBase = urlBase;
        String texto = new String(Files.readAllBytes(seed), StandardCharsets.UTF_8).replace("${URL_STUB}", urlBase);
        ObjectNode raiz = (ObjectNode) json.copy().enable(JsonParser.Feature.ALLOW_COMMENTS).readTree(texto);

        aplicativo = (ObjectNode) raiz.path("aplicativoDados").deepCopy();
        regras = raiz.path("regras").isObject() ? (ObjectNode) raiz.path("regras").deepCopy() : json.createObjectNode();
        passoStatusMs = Long.getLong("stub.passoStatusMs", regras.path("passoStatusMs").asLong(2000));

        copiarLista(raiz, "formasPagamento", formasPagamento);
        copiarLista(raiz, "estabelecimentos", estabelecimentos);
        copiarLista(raiz, "ceps", ceps);
        copiarLista(raiz, "cupons", cupons);
        copiarLista(raiz, "promocoesFidelidade", promocoes);
        copiarLista(raiz, "brindes", brindes);
        copiarLista(raiz, "questionarios", questionarios);
        copiarLista(raiz, "notificacoes", notificacoesGerais);

        long agora = agora();
        List<ObjectNode> semente = new ArrayList<>();
        copiarLista(raiz, "clientes", semente);
        for (ObjectNode c : semente) {
            long idCliente = c.path("id").asLong();
            for (JsonNode e : c.path("enderecos")) {
                ObjectNode end = (ObjectNode) e.deepCopy();
                end.put("idCliente", idCliente);
                if (!end.has("ativo")) end.put("ativo", true);
                enderecos.add(end);
            }
            ArrayNode extrato = json.createArrayNode();
            for (JsonNode x : c.path("extratoCashback")) {
                // "vezes" repeats an entry every "intervaloDias" days from "haDias" on (a long history).
                for (int n = 0; n < x.path("vezes").asInt(1); n++) {
                    ObjectNode item = (ObjectNode) x.deepCopy();
                    item.put("em", agora - (x.path("haDias").asLong() - n * x.path("intervaloDias").asLong(0)) * DIA);
                    item.remove("haDias");
                    item.remove("vezes");
                    item.remove("intervaloDias");
                    extrato.add(item);
                }
            }
            for (JsonNode k : c.path("cartelas")) {
                ObjectNode promo = porId(promocoes, k.path("idPromocao").asLong());
                if (promo == null) continue;
                ObjectNode cartela = json.createObjectNode();
                cartela.put("id", k.path("id").asLong());
                cartela.put("idCliente", idCliente);
                cartela.put("idPromocao", promo.path("id").asLong());
                long criada = agora - k.path("haDias").asLong() * DIA;
                cartela.put("criadaEm", criada);
                cartela.put("validaAte", criada + promo.path("diasValidade").asLong(180) * DIA);
                ArrayNode selos = cartela.putArray("selos");
                for (JsonNode d : k.path("selos")) {
                    selos.add(novoSelo(agora - d.asLong() * DIA, k.path("id").asLong() * 100 + selos.size(), "SEMENTE"));
                }
                cartela.put("status", selos.size() >= promo.path("quantidadeNecessaria").asInt() ? 1 : 0);
                cartelas.add(cartela);
            }
            for (JsonNode k : c.path("pedidos")) pedidos.add(pedidoSemente(k, c, agora));
            c.remove("enderecos");
            c.remove("cartelas");
            c.remove("pedidos");
            c.set("extratoCashback", extrato);
            if (!c.has("ativo")) c.put("ativo", true);
            if (!c.has("saldoCashback")) c.put("saldoCashback", 0.0);
            c.putArray("notificacoes");
            c.putArray("brindesResgatados");
            c.putArray("cuponsUsados");
            clientes.add(c);
        }

        inicioSequencia("cliente", clientes, 501);
        inicioSequencia("endereco", enderecos, 1001);
        inicioSequencia("cartela", cartelas, 3001);
        inicioSequencia("pedido", pedidos, 7001);
        inicioSequencia("cartao", cartoes, 9001);
        sequencias.put("selo", 500001L);
        sequencias.put("avaliacao", 4001L);
        sequencias.put("resposta", 5001L);
        sequencias.put("brindeCliente", 6001L);
    }

    /** A past order of the seed (store, products without options, address, payment method), priced as CadastrarPedido prices it. */
    private ObjectNode pedidoSemente(JsonNode k, ObjectNode cliente, long agora) {
        ObjectNode loja = porId(estabelecimentos, lng(k, "idEstabelecimento"));
        ObjectNode end = porId(enderecos, lng(k, "idEndereco"));
        ObjectNode p = json.createObjectNode();
        p.put("id", k.path("id").asLong());
        p.put("idCliente", cliente.path("id").asLong());
        p.put("idEstabelecimento", loja.path("id").asLong());
        p.put("pix", false);
        p.put("status", k.path("status").asInt());
        p.put("tipo", "DELIVERY");
        long quando = agora - k.path("haDias").asLong() * DIA;
        p.put("ultimaMudanca", quando);
        p.put("dataRealizacao", quando);
        ArrayNode itens = p.putArray("itens");
        double subtotal = 0;
        for (JsonNode i : k.path("itens")) {
            ObjectNode produto = produtoDaLoja(loja, lng(i, "idProduto"));
            int qtd = i.path("quantidade").asInt(1);
            double linha = arred(produto.path("valor").asDouble() * qtd);
            subtotal += linha;
            ObjectNode item = itens.addObject();
            item.put("id", itens.size());
            item.set("produto", vProduto(produto));
            item.put("quantidade", qtd);
            item.put("valorProdutoHistorico", linha);
            item.putArray("itensOpcaoProduto");
        }
        double taxa = taxa(loja, end);
        p.put("idFormaPagamento", k.path("idFormaPagamento").asLong());
        p.set("end", vEndereco(end, loja));
        p.put("troco", 0.0);
        p.put("valorProdutos", arred(subtotal));
        p.put("taxaEntrega", taxa);
        p.put("valorDesconto", 0.0);
        p.put("descontoFormaPagamento", 0.0);
        p.put("valorTotal", arred(subtotal + taxa));
        p.put("observacao", "");
        p.put("telefoneCliente", txt(cliente, "telefone"));
        return p;
    }

    private void copiarLista(ObjectNode raiz, String campo, List<ObjectNode> destino) {
        for (JsonNode n : raiz.path(campo)) {
            if (n.isObject()) destino.add((ObjectNode) n.deepCopy());
        }
    }

    private void inicioSequencia(String nome, List<ObjectNode> lista, long minimo) {
        long max = minimo - 1;
        for (ObjectNode n : lista) max = Math.max(max, n.path("id").asLong());
        sequencias.put(nome, max + 1);
    }

    long proximoId(String nome) {
        long id = sequencias.get(nome);
        sequencias.put(nome, id + 1);
        return id;
    }

    ObjectNode novoSelo(long quando, long id, String codigo) {
        ObjectNode s = json.createObjectNode();
        s.put("id", id);
        s.put("status", 1);
        s.put("impresso", false);
        s.put("usado", false);
        s.put("codigo", codigo);
        s.put("dataHoraGeracao", quando);
        s.put("dataHoraAtribuicaoCartela", quando);
        return s;
    }

    // ---------------------------------------------------------------- small helpers

    static long agora() {
        return System.currentTimeMillis();
    }

    static String txt(JsonNode n, String campo) {
        JsonNode v = n == null ? null : n.get(campo);
        return v == null || v.isNull() || v.isMissingNode() ? null : v.asText();
    }

    static Long lng(JsonNode n, String campo) {
        JsonNode v = n == null ? null : n.get(campo);
        if (v == null || v.isNull()) return null;
        if (v.isNumber()) return v.asLong();
        try {
            return Long.parseLong(v.asText().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Double dbl(JsonNode n, String campo) {
        JsonNode v = n == null ? null : n.get(campo);
        if (v == null || v.isNull()) return null;
        if (v.isNumber()) return v.asDouble();
        try {
            return Double.parseDouble(v.asText().trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static boolean vazio(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String digitos(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    /** Digits only, DDD + number; a leading country code 55 (as in "+55...") is dropped. */
    static String telefone(String s) {
        String d = digitos(s);
        if (d.length() >= 12 && d.startsWith("55")) d = d.substring(2);
        return d;
    }

    static boolean telefoneValido(String t) {
        return t.length() == 10 || t.length() == 11;
    }

    static String normalizar(String s) {
        if (s == null) return "";
        String n = Normalizer.normalize(s, Normalizer.Form.NFKD).replaceAll("\\p{M}", "");
        return n.toLowerCase(Locale.ROOT).trim().replaceAll("\\s+", " ");
    }

    static double arred(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    static String reais(double v) {
        return "R$ " + String.format(Locale.ROOT, "%.2f", v).replace('.', ',');
    }

    static String data(long millis, String padrao) {
        return DateTimeFormatter.ofPattern(padrao).withZone(FUSO).format(Instant.ofEpochMilli(millis));
    }

    static boolean cpfValido(String cpf) {
        String d = digitos(cpf);
        if (d.length() != 11 || d.chars().distinct().count() == 1) return false;
        for (int t = 9; t < 11; t++) {
            int soma = 0;
            for (int i = 0; i < t; i++) soma += (d.charAt(i) - '0') * (t + 1 - i);
            int dv = (soma * 10) % 11 % 10;
            if (dv != d.charAt(t) - '0') return false;
        }
        return true;
    }

    String codigoNumerico(int digitos) {
        String c;
        do {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < digitos; i++) b.append(aleatorio.nextInt(10));
            c = b.toString();
        } while (c.startsWith("0") || c.equals("123456"));
        return c;
    }

    static ObjectNode porId(List<ObjectNode> lista, Long id) {
        if (id == null) return null;
        for (ObjectNode n : lista) if (n.path("id").asLong() == id && n.has("id")) return n;
        return null;
    }

    static void copiar(JsonNode origem, ObjectNode destino, String... campos) {
        for (String c : campos) {
            JsonNode v = origem.get(c);
            if (v != null && !v.isNull()) destino.set(c, v.deepCopy());
        }
    }

    ObjectNode erro(int codigo, String mensagem) {
        ObjectNode n = json.createObjectNode();
        n.put("codErro", codigo);
        n.put("mensagem", mensagem);
        return n;
    }

    // ---------------------------------------------------------------- look-ups

    ObjectNode clientePorId(Long id) {
        return porId(clientes, id);
    }

    /** The session token: Cliente.codigo, or its Base64 (as the app keeps it after a login). */
    ObjectNode clientePorToken(String token) {
        if (vazio(token)) return null;
        String t = token.trim();
        for (ObjectNode c : clientes) if (t.equals(txt(c, "codigo"))) return c;
        try {
            String decodificado = new String(Base64.getDecoder().decode(t), StandardCharsets.UTF_8);
            for (ObjectNode c : clientes) if (decodificado.equals(txt(c, "codigo"))) return c;
        } catch (IllegalArgumentException ignorado) {
            // not Base64
        }
        return null;
    }

    ObjectNode clientePorEmail(String email) {
        if (vazio(email)) return null;
        for (ObjectNode c : clientes) if (email.trim().equalsIgnoreCase(txt(c, "email"))) return c;
        return null;
    }

    ObjectNode clientePorFacebook(String facebookId) {
        if (vazio(facebookId)) return null;
        for (ObjectNode c : clientes) if (facebookId.equals(txt(c, "facebookId"))) return c;
        return null;
    }

    List<ObjectNode> clientesPorTelefone(String tel) {
        List<ObjectNode> r = new ArrayList<>();
        if (vazio(tel)) return r;
        for (ObjectNode c : clientes) {
            if (c.path("ativo").asBoolean(true) && tel.equals(telefone(txt(c, "telefone")))) r.add(c);
        }
        return r;
    }

    List<ObjectNode> enderecosAtivos(long idCliente) {
        List<ObjectNode> r = new ArrayList<>();
        for (ObjectNode e : enderecos) {
            if (e.path("idCliente").asLong() == idCliente && e.path("ativo").asBoolean(true)) r.add(e);
        }
        return r;
    }

    ObjectNode cupomPorCodigo(String codigo) {
        if (vazio(codigo)) return null;
        for (ObjectNode c : cupons) if (codigo.trim().equalsIgnoreCase(txt(c, "codigoCupom"))) return c;
        return null;
    }

    /** Delivery fee of a store for an address (its neighbourhood and city), or null if not served. */
    Double taxa(ObjectNode loja, JsonNode endereco) {
        String bairro = normalizar(txt(endereco, "bairro"));
        String cidade = normalizar(txt(endereco, "cidade"));
        if (bairro.isEmpty()) return null;
        for (JsonNode b : loja.path("bairrosAtendidos")) {
            boolean mesmaCidade = cidade.isEmpty() || !b.hasNonNull("cidade") || normalizar(txt(b, "cidade")).equals(cidade);
            if (mesmaCidade && normalizar(txt(b, "bairro")).equals(bairro)) return b.path("taxa").asDouble();
        }
        return null;
    }

    /** Lowest fee among the stores that deliver to the address (used when no store is chosen), or null. */
    Double menorTaxa(JsonNode endereco) {
        Double menor = null;
        for (ObjectNode loja : estabelecimentos) {
            Double t = loja.path("possuiDelivery").asBoolean() ? taxa(loja, endereco) : null;
            if (t != null && (menor == null || t < menor)) menor = t;
        }
        return menor;
    }

    ObjectNode produtoDaLoja(ObjectNode loja, Long idProduto) {
        for (JsonNode cat : loja.path("cardapio").path("categorias")) {
            for (JsonNode p : cat.path("produtos")) {
                if (idProduto != null && p.path("id").asLong() == idProduto) return (ObjectNode) p;
            }
        }
        return null;
    }

    List<ObjectNode> formasDaLoja(ObjectNode loja) {
        List<ObjectNode> r = new ArrayList<>();
        for (JsonNode id : loja.path("idsFormasPagamento")) {
            ObjectNode f = porId(formasPagamento, id.asLong());
            if (f != null) r.add(f);
        }
        return r;
    }

    static boolean pagamentoOnline(ObjectNode forma) {
        return forma != null && !vazio(txt(forma, "tokenIUGU"));
    }

    double saldoCashback(ObjectNode cliente) {
        return arred(cliente.path("saldoCashback").asDouble());
    }

    /** Expires open or full cards whose validity has passed. */
    void atualizarValidade(ObjectNode cartela) {
        int status = cartela.path("status").asInt();
        if ((status == 0 || status == 1) && agora() > cartela.path("validaAte").asLong()) cartela.put("status", -1);
    }

    void notificar(ObjectNode cliente, String titulo, String mensagem) {
        ObjectNode n = cliente.withArray("notificacoes").insertObject(0);
        n.put("titulo", titulo);
        n.put("mensagem", mensagem);
    }

    // ---------------------------------------------------------------- views

    /** Endereco with the fee of the given store (or the lowest fee of any store when loja is null); -1 = not served. */
    ObjectNode vEndereco(JsonNode e, ObjectNode loja) {
        ObjectNode r = json.createObjectNode();
        copiar(e, r, "id", "idCliente", "logradouro", "numero", "complemento", "referencia", "bairro", "cidade", "uf", "cep",
                "latitude", "longitude");
        r.put("bairroEspecifico", e.path("bairroEspecifico").asInt(0));
        Double taxa = loja != null ? taxa(loja, e) : menorTaxa(e);
        r.put("taxaEntrega", taxa == null ? -1.0 : taxa);
        double minimo = loja != null ? loja.path("minimoEntregaGratis").asDouble(0) : 0.0;
        r.put("minimoEntregaGratis", taxa == null ? 0.0 : minimo);
        r.put("ativo", e.path("ativo").asBoolean(true));
        return r;
    }

    ObjectNode vCliente(ObjectNode c) {
        ObjectNode r = vClienteSemEnderecos(c);
        ArrayNode ends = r.putArray("enderecos");
        for (ObjectNode e : enderecosAtivos(c.path("id").asLong())) ends.add(vEndereco(e, null));
        return r;
    }

    ObjectNode vClienteSemEnderecos(ObjectNode c) {
        ObjectNode r = json.createObjectNode();
        r.put("id", c.path("id").asLong());
        copiar(c, r, "codigo", "nome", "email");
        r.put("hashSenha", txt(c, "senha"));
        r.put("telefone", txt(c, "telefone") == null ? "" : txt(c, "telefone"));
        copiar(c, r, "telefoneVerificado", "cpf", "dataNascimentoTexto", "facebookId", "codigoIuguCliente",
                "codigoCupomDesconto", "codigoDispositivo");
        r.put("sexo", c.path("sexo").asInt(0));
        return r;
    }

    /** The short client inside orders, cards and the Autenticar list. */
    ObjectNode vClienteResumo(ObjectNode c, boolean comCodigo) {
        ObjectNode r = json.createObjectNode();
        r.put("id", c.path("id").asLong());
        if (comCodigo) copiar(c, r, "codigo");
        copiar(c, r, "nome", "email");
        r.put("telefone", txt(c, "telefone") == null ? "" : txt(c, "telefone"));
        return r;
    }

    ObjectNode vForma(ObjectNode f) {
        ObjectNode r = json.createObjectNode();
        copiar(f, r, "id", "descricao", "urlImagem", "tokenIUGU", "tokenCabecalhoIUGU", "tokenLojaPagSeguro", "pagSeguroKeyClient");
        r.put("desconto", f.path("desconto").asDouble(0));
        return r;
    }

    /** Estabelecimento as the client sees it: idsEnderecosAtendidos lists the client's addresses it delivers to. */
    ObjectNode vEstabelecimento(ObjectNode loja, ObjectNode cliente, JsonNode localizacao) {
        ObjectNode r = json.createObjectNode();
        copiar(loja, r, "id", "nome", "categoria", "descricaoEstabelecimento", "endereco", "telefone", "numeroWhatsapp",
                "horariosAtendidos", "abreAs", "tempoEntregaTexto", "tempoEntrega", "precoMedio", "mediaNotaAvaliacaoEstabelecimento",
                "latitude", "longitude", "urlLogo", "urlPromocao", "imagemDescricaoPromocao", "urlSite", "urlinstagram", "urlfacebook");
        for (String b : new String[]{"online", "possuiDelivery", "possuiEntrega", "possuiPedidoMesa", "permiteRetiradaBalcao"}) {
            r.put(b, loja.path(b).asBoolean(false));
        }
        r.put("naoAtendido", false);
        r.put("tipoCardapio", loja.path("tipoCardapio").asInt(1));
        r.set("banners", loja.path("banners").isArray() ? loja.get("banners").deepCopy() : json.createArrayNode());
        r.set("opcoesEntrega", loja.path("opcoesEntrega").isArray() ? loja.get("opcoesEntrega").deepCopy() : json.createArrayNode());
        ArrayNode formas = r.putArray("formasPagamento");
        for (ObjectNode f : formasDaLoja(loja)) formas.add(vForma(f));
        ArrayNode atendidos = r.putArray("idsEnderecosAtendidos");
        if (cliente != null && loja.path("possuiDelivery").asBoolean()) {
            for (ObjectNode e : enderecosAtivos(cliente.path("id").asLong())) {
                if (taxa(loja, e) != null) atendidos.add(e.path("id").asLong());
            }
        }
        r.put("distancia", distancia(loja, localizacao));
        return r;
    }

    private String distancia(ObjectNode loja, JsonNode loc) {
        Double lat = dbl(loc, "latitude"), lon = dbl(loc, "longitude");
        Double lat2 = dbl(loja, "latitude"), lon2 = dbl(loja, "longitude");
        if (lat == null || lon == null || lat2 == null || lon2 == null || (lat == 0 && lon == 0)) return "";
        double dLat = Math.toRadians(lat2 - lat), dLon = Math.toRadians(lon2 - lon);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double km = 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return String.format(Locale.ROOT, "%.1f km", km).replace('.', ',');
    }

    ObjectNode vOpcao(JsonNode o, int adicionalDoGrupo) {
        ObjectNode r = json.createObjectNode();
        copiar(o, r, "id", "nome", "descricao");
        r.put("valor", o.path("valor").asDouble(0));
        r.put("adicional", o.path("adicional").asInt(adicionalDoGrupo));
        r.put("ordemExib", o.path("ordemExib").asInt(0));
        r.put("considerarMaiorValor", o.path("considerarMaiorValor").asBoolean(false));
        r.put("considerarMedia", o.path("considerarMedia").asBoolean(false));
        return r;
    }

    ObjectNode vGrupo(JsonNode g) {
        ObjectNode r = json.createObjectNode();
        copiar(g, r, "id", "nome");
        int adicional = g.path("adicional").asInt(0);
        r.put("adicional", adicional);
        r.put("quantidadeMinima", g.path("quantidadeMinima").asInt(0));
        r.put("quantidadeMaxima", g.path("quantidadeMaxima").asInt(0));
        ArrayNode ops = r.putArray("opcoes");
        for (JsonNode o : g.path("opcoes")) ops.add(vOpcao(o, adicional));
        return r;
    }

    ObjectNode vProduto(JsonNode p) {
        ObjectNode r = json.createObjectNode();
        copiar(p, r, "id", "nome", "descricao", "urlImagem", "valorDe", "qntMaximaProdutos", "qntMinimaProdutos", "qntMultiplicativaProdutos");
        r.put("valor", p.path("valor").asDouble(0));
        r.put("permiteObservacao", p.path("permiteObservacao").asBoolean(false));
        r.put("produtoExibicao", p.path("produtoExibicao").asBoolean(false));
        r.put("promocional", p.path("promocional").asBoolean(false));
        ArrayNode grupos = r.putArray("opcoes");
        for (JsonNode g : p.path("opcoes")) grupos.add(vGrupo(g));
        return r;
    }

    ObjectNode vCardapio(ObjectNode loja, ObjectNode cliente) {
        JsonNode c = loja.path("cardapio");
        ObjectNode r = json.createObjectNode();
        r.put("id", loja.path("id").asLong());
        ArrayNode cats = r.putArray("categorias");
        for (JsonNode cat : c.path("categorias")) {
            ObjectNode rc = cats.addObject();
            rc.put("nome", txt(cat, "nome"));
            ArrayNode prods = rc.putArray("produtos");
            for (JsonNode p : cat.path("produtos")) prods.add(vProduto(p));
        }
        ArrayNode ends = r.putArray("enderecos");
        if (cliente != null) for (ObjectNode e : enderecosAtivos(cliente.path("id").asLong())) ends.add(vEndereco(e, loja));
        ArrayNode formas = r.putArray("formasPagamento");
        for (ObjectNode f : formasDaLoja(loja)) formas.add(vForma(f));
        r.put("informacao", txt(c, "informacao") == null ? "" : txt(c, "informacao"));
        r.put("maximoDesconto", c.path("maximoDesconto").asDouble(0));
        r.put("maximoPedidoComDesconto", c.path("maximoPedidoComDesconto").asDouble(0));
        r.put("minimoEntregaGratis", loja.path("minimoEntregaGratis").asDouble(0));
        r.put("percentualDesconto", c.path("percentualDesconto").asDouble(0));
        r.put("valorDesconto", c.path("valorDesconto").asDouble(0));
        r.put("mensagemConfirmacaoPagamentoOnline", txt(c, "mensagemConfirmacaoPagamentoOnline"));
        return r;
    }

    ObjectNode vCupom(ObjectNode c) {
        ObjectNode r = json.createObjectNode();
        copiar(c, r, "id", "codigoCupom");
        r.put("valorDesconto", c.path("valorDesconto").asInt(0));
        r.put("valorDescontoPercentual", c.path("valorDescontoPercentual").asInt(0));
        r.put("valorPedidoMinimo", c.path("valorPedidoMinimo").asDouble(0));
        r.put("freteGratis", c.path("freteGratis").asBoolean(false));
        return r;
    }

    ObjectNode vBrinde(ObjectNode b) {
        ObjectNode r = json.createObjectNode();
        copiar(b, r, "id", "titulo", "descricao", "urlImagem");
        r.put("tipo", b.path("tipo").asInt(1));
        return r;
    }

    ObjectNode vPromocao(ObjectNode p) {
        ObjectNode r = json.createObjectNode();
        r.put("id", p.path("id").asLong());
        ObjectNode loja = porId(estabelecimentos, lng(p, "idEstabelecimento"));
        ObjectNode e = r.putObject("estabelecimento");
        if (loja != null) {
            copiar(loja, e, "id", "nome", "urlLogo", "endereco", "telefone");
        } else {
            e.put("nome", txt(aplicativo, "projectName"));
            e.put("urlLogo", txt(aplicativo, "urlLogo"));
        }
        r.put("premio", txt(p, "premio"));
        r.put("quantidadeNecessaria", p.path("quantidadeNecessaria").asInt());
        r.putObject("regulamento").put("texto", p.path("regulamento").path("texto").asText(""));
        return r;
    }

    ObjectNode vSelo(JsonNode s) {
        ObjectNode r = json.createObjectNode();
        copiar(s, r, "id", "codigo", "dataHoraGeracao");
        r.put("status", s.path("status").asInt(1));
        r.put("impresso", s.path("impresso").asBoolean(false));
        r.put("usado", s.path("usado").asBoolean(false));
        long quando = s.path("dataHoraAtribuicaoCartela").asLong();
        r.put("dataHoraAtribuicaoCartela", quando);
        r.put("dataHoraAtribuicaoTexto", data(quando, "dd/MM/yyyy HH:mm"));
        return r;
    }

    ObjectNode vCartela(ObjectNode k) {
        atualizarValidade(k);
        ObjectNode r = json.createObjectNode();
        r.put("id", k.path("id").asLong());
        int status = k.path("status").asInt();
        r.put("status", status);
        long restante = k.path("validaAte").asLong() - agora();
        r.put("diasExpiracao", status == 0 || status == 1 ? (int) Math.max(0, (restante + DIA - 1) / DIA) : -1);
        r.put("dataValidade", data(k.path("validaAte").asLong(), "dd/MM/yyyy"));
        if (k.has("resgatadaEm")) r.put("dataResgate", k.path("resgatadaEm").asLong());
        ArrayNode selos = r.putArray("selos");
        for (JsonNode s : k.path("selos")) selos.add(vSelo(s));
        ObjectNode promo = porId(promocoes, lng(k, "idPromocao"));
        if (promo != null) r.set("promocaoFidelidade", vPromocao(promo));
        ObjectNode cliente = clientePorId(lng(k, "idCliente"));
        if (cliente != null) r.set("cliente", vClienteResumo(cliente, false));
        return r;
    }

    ObjectNode vCartao(ObjectNode k, boolean comClienteCompleto) {
        ObjectNode r = json.createObjectNode();
        copiar(k, r, "id", "numeroCartao", "mesValidade", "anoValidade", "bandeira", "bin", "nomeImpressoCartao", "ativo", "appName");
        r.put("needValidateCreditCard", !k.path("verificado").asBoolean());
        ObjectNode cliente = clientePorId(lng(k, "idCliente"));
        if (cliente != null) r.set("cliente", comClienteCompleto ? vCliente(cliente) : vClienteResumo(cliente, false));
        return r;
    }

    ObjectNode vPedido(ObjectNode p) {
        ObjectNode r = json.createObjectNode();
        r.put("id", p.path("id").asLong());
        r.put("status", p.path("status").asInt());
        ObjectNode cliente = clientePorId(lng(p, "idCliente"));
        ObjectNode loja = porId(estabelecimentos, lng(p, "idEstabelecimento"));
        if (loja != null) r.set("estabelecimento", vEstabelecimento(loja, cliente, null));
        if (cliente != null) r.set("cliente", vClienteResumo(cliente, false));
        r.set("itens", p.path("itens").deepCopy());
        ObjectNode forma = porId(formasPagamento, lng(p, "idFormaPagamento"));
        if (forma != null) {
            r.set("formaPagamento", vForma(forma));
        } else if (p.has("formaPagamento")) {
            r.set("formaPagamento", p.get("formaPagamento").deepCopy());
        }
        if (p.hasNonNull("end")) r.set("end", p.get("end").deepCopy());
        if (p.hasNonNull("desconto")) r.set("desconto", p.get("desconto").deepCopy());
        for (String v : new String[]{"troco", "taxaEntrega", "valorDesconto", "descontoFormaPagamento", "valorTotal"}) {
            r.put(v, p.path(v).asDouble(0));
        }
        copiar(p, r, "observacao", "telefoneCliente", "tipoPedido", "idAvaliacao");
        r.put("dataRealizacao", p.path("dataRealizacao").asLong());
        ObjectNode cartao = porId(cartoes, lng(p, "idCartao"));
        if (cartao != null) r.set("cartaoCreditoCliente", vCartao(cartao, false));
        if (p.path("pix").asBoolean()) r.set("faturaCartaoOnline", vFatura(p));
        return r;
    }

    ObjectNode vFatura(ObjectNode p) {
        ObjectNode f = json.createObjectNode();
        f.put("method", "PIX");
        f.put("status", p.path("status").asInt() == 77 ? 77 : 5);
        f.put("qrCodeUrl", txt(p, "qrCodeUrl"));
        f.put("qrCodeText", txt(p, "qrCodeText"));
        return f;
    }

    ObjectNode vStatus(ObjectNode p) {
        ObjectNode r = json.createObjectNode();
        r.put("id", p.path("id").asLong());
        r.put("status", p.path("status").asInt());
        boolean pix = p.path("pix").asBoolean();
        r.put("pix", pix);
        if (pix) {
            r.put("qrCodeUrl", txt(p, "qrCodeUrl"));
            r.put("qrCodeText", txt(p, "qrCodeText"));
        }
        return r;
    }

    /** The whole session the app keeps after a login. */
    ObjectNode vClienteFiel(ObjectNode c, JsonNode localizacao) {
        ObjectNode r = json.createObjectNode();
        long id = c.path("id").asLong();
        r.put("id", id);
        r.set("cliente", vCliente(c));
        ObjectNode loc = r.putObject("localizacao");
        loc.put("latitude", localizacao != null && dbl(localizacao, "latitude") != null ? dbl(localizacao, "latitude") : 0.0);
        loc.put("longitude", localizacao != null && dbl(localizacao, "longitude") != null ? dbl(localizacao, "longitude") : 0.0);

        ArrayNode lojas = r.putArray("estabelecimentos");
        boolean mesa = false;
        for (ObjectNode loja : estabelecimentos) {
            lojas.add(vEstabelecimento(loja, c, localizacao));
            mesa |= loja.path("possuiPedidoMesa").asBoolean();
        }

        ArrayNode ks = r.putArray("cartelas");
        List<ObjectNode> minhas = new ArrayList<>();
        for (ObjectNode k : cartelas) if (k.path("idCliente").asLong() == id) minhas.add(k);
        minhas.sort((a, b) -> Long.compare(b.path("criadaEm").asLong(), a.path("criadaEm").asLong()));
        for (ObjectNode k : minhas) ks.add(vCartela(k));

        Set<Long> resgatados = new LinkedHashSet<>();
        for (JsonNode b : c.path("brindesResgatados")) resgatados.add(b.asLong());
        ArrayNode bs = r.putArray("brindes");
        for (ObjectNode b : brindes) if (!resgatados.contains(b.path("id").asLong())) bs.add(vBrinde(b));

        ArrayNode cs = r.putArray("cupons");
        for (ObjectNode cup : cupons) {
            if (cup.path("exibirNoApp").asBoolean() && !cupomUsado(c, cup)) cs.add(vCupom(cup));
        }

        r.set("categorias", regras.path("categoriasEstabelecimentos").isArray()
                ? regras.get("categoriasEstabelecimentos").deepCopy() : json.createArrayNode());

        ArrayNode ns = r.putArray("notificacoes");
        for (JsonNode n : c.path("notificacoes")) ns.add(n.deepCopy());
        for (ObjectNode n : notificacoesGerais) {
            ObjectNode x = ns.addObject();
            copiar(n, x, "titulo", "mensagem");
        }

        r.put("saldoCashBack", reais(saldoCashback(c)));
        r.put("msgCashBack", regras.path("cashback").path("mensagem").asText(""));
        r.put("possuiPedidoMesa", mesa);
        return r;
    }

    boolean cupomUsado(ObjectNode cliente, ObjectNode cupom) {
        if (!cupom.path("usoUnicoPorCliente").asBoolean()) return false;
        for (JsonNode u : cliente.path("cuponsUsados")) if (u.asText().equalsIgnoreCase(txt(cupom, "codigoCupom"))) return true;
        return false;
    }
}
