/*
 * STAND-IN for the app's backend, NOT the real server: the work behind each path the app calls
 * (sign-up, sign-in, codes, profile, addresses, menu, orders and their status, ratings, stamps,
 * gifts, cashback, cards), done on the in-memory Estado. Business errors go back as HTTP 200 with
 * {"codErro": n, "mensagem": "..."}, as the app reads them. Called by
 * ServidorStub with the state's lock held.
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import static stubserver.Estado.arred;
import static stubserver.Estado.cpfValido;
import static stubserver.Estado.data;
import static stubserver.Estado.dbl;
import static stubserver.Estado.digitos;
import static stubserver.Estado.lng;
import static stubserver.Estado.porId;
import static stubserver.Estado.reais;
import static stubserver.Estado.telefone;
import static stubserver.Estado.telefoneValido;
import static stubserver.Estado.txt;
import static stubserver.Estado.vazio;

/**
 * Carries out the app's calls against the in-memory Estado lists. The caller is found by session
 * token or by the client in the body (identificar, clienteDoId), the body is checked, records are
 * created or changed in place, and answers are built through Estado's v* views. No store ever
 * moves an order: each poll of obterStatusPedido calls avancar, which steps the order along a
 * fixed status sequence once passoStatusMs has passed. mudarStatus then adds the notifications,
 * and adds cashback when the order is delivered.
 */
final class Operacoes {

    /** Statuses after which an order no longer moves (delivered, cancelled, expired, not delivered, refunded, payment failed). */
    private static final List<Integer> FINAIS = List.of(4, -1, -2, -3, -4, 8, -5);

    final Estado e;

    Operacoes(Estado e) {
        this.e = e;
    }

    private ServidorStub.Resposta ok(JsonNode corpo) {
        return new ServidorStub.Resposta(200, corpo);
    }

    private ServidorStub.Resposta erro(int codigo, String mensagem) {
        return ok(e.erro(codigo, mensagem));
    }

    /** An error body in the {"message": "..."} form the card-verification calls read. */
    private ServidorStub.Resposta falha(int http, String mensagem) {
        ObjectNode n = e.json.createObjectNode();
        n.put("message", mensagem);
        return new ServidorStub.Resposta(http, n);
    }

    /**
     * The client a call acts for: the Authorization token when sent (client A), else the id of the
     * body's client, whose codigo must match when the body carries one (client B sends no header).
     */
    private ObjectNode identificar(ServidorStub.Chamada c, JsonNode clienteJson) {
        ObjectNode pelaSessao = e.clientePorToken(c.token());
        if (pelaSessao != null) return pelaSessao;
        if (clienteJson == null || !clienteJson.isObject()) return null;
        ObjectNode porId = e.clientePorId(lng(clienteJson, "id"));
        if (porId == null) return null;
        String codigo = txt(clienteJson, "codigo");
        if (!vazio(codigo) && e.clientePorToken(codigo) != porId) return null;
        return porId;
    }

    private ObjectNode clienteDoId(ServidorStub.Chamada c, Long idCliente) {
        ObjectNode pelaSessao = e.clientePorToken(c.token());
        ObjectNode porId = e.clientePorId(idCliente);
        if (porId != null && pelaSessao != null && pelaSessao != porId) return null;
        return porId != null ? porId : pelaSessao;
    }

    // ================================================================ app settings

    ServidorStub.Resposta aplicativoDados(ServidorStub.Chamada c) {
        return ok(e.aplicativo.deepCopy());
    }

    // ================================================================ sign-in

    ServidorStub.Resposta login(ServidorStub.Chamada c) {
        JsonNode cli = c.corpo.path("cliente");
        JsonNode localizacao = c.corpo.path("localizacao").isObject() ? c.corpo.get("localizacao") : null;
        String codigo = txt(cli, "codigo");
        String email = txt(cli, "email");
        String senha = txt(cli, "hashSenha");
        String facebookId = txt(cli, "facebookId");
        String tel = telefone(txt(cli, "telefone"));

        ObjectNode cliente;
        if (!vazio(codigo)) {
            cliente = e.clientePorToken(codigo);
            if (cliente == null) return erro(1, "Sua sessão expirou. Entre novamente.");
        } else if (e.clientePorFacebook(facebookId) != null) {
            cliente = e.clientePorFacebook(facebookId);
        } else if (!vazio(email)) {
            cliente = e.clientePorEmail(email);
            if (vazio(senha) || cliente == null || !senha.equals(txt(cliente, "senha"))) {
                return erro(1, "E-mail ou senha incorretos. Confira seus dados de acesso e tente novamente.");
            }
        } else if (!vazio(facebookId)) {
            // Unknown Facebook account: no client in the answer, so the app opens the sign-up screen.
            ObjectNode r = e.json.createObjectNode();
            r.putNull("cliente");
            return ok(r);
        } else if (!tel.isEmpty()) {
            ObjectNode pelaSessao = e.clientePorToken(c.token());
            List<ObjectNode> mesmos = e.clientesPorTelefone(tel);
            if (pelaSessao != null && mesmos.contains(pelaSessao)) {
                cliente = pelaSessao;
            } else if (!mesmos.isEmpty()) {
                cliente = mesmos.get(0);
            } else {
                return erro(2, "Não encontramos uma conta com este telefone.");
            }
        } else {
            return erro(1, "Informe seus dados de acesso.");
        }
        if (!cliente.path("ativo").asBoolean(true)) return erro(3, "Esta conta está desativada.");

        ObjectNode r = e.vClienteFiel(cliente, localizacao);
        if (!vazio(senha)) ((ObjectNode) r.get("cliente")).put("hashSenha", senha);
        return ok(r);
    }

    // ================================================================ sign-up and profile update

    ServidorStub.Resposta cadastrarUsuario(ServidorStub.Chamada c) {
        JsonNode b = c.corpo;
        Long id = lng(b, "id");
        ObjectNode existente = null;
        if (id != null) {
            existente = e.clientePorId(id);
            if (existente == null) return erro(1, "Cliente não encontrado.");
            if (e.clientePorToken(c.token()) != existente) return erro(4, "Sessão inválida. Entre novamente para alterar seus dados.");
        }

        String nome = txt(b, "nome");
        String email = vazio(txt(b, "email")) ? null : txt(b, "email").trim();
        String tel = telefone(txt(b, "telefone"));
        String senha = txt(b, "hashSenha");
        String facebookId = txt(b, "facebookId");
        String cpf = digitos(txt(b, "cpf"));

        if (vazio(nome)) return erro(1, "Informe seu nome.");
        if (email != null && !email.matches("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")) return erro(1, "Informe um e-mail válido.");
        if (!tel.isEmpty() && !telefoneValido(tel)) return erro(1, "Informe o telefone com DDD.");
        if (email == null && tel.isEmpty() && vazio(facebookId) && existente == null) {
            return erro(1, "Informe seu e-mail ou telefone.");
        }
        ObjectNode outro = e.clientePorEmail(email);
        if (outro != null && outro != existente) return erro(2, "Este e-mail já está cadastrado. Entre com ele ou recupere sua senha.");
        for (ObjectNode x : e.clientesPorTelefone(tel)) {
            if (x != existente) return erro(3, "Este telefone já está cadastrado em outra conta.");
        }
        outro = e.clientePorFacebook(facebookId);
        if (outro != null && outro != existente) return erro(2, "Esta conta do Facebook já está cadastrada.");
        if (!cpf.isEmpty() && !cpfValido(cpf)) return erro(5, "CPF inválido.");
        if (cpf.isEmpty() && e.aplicativo.path("cpfObrigatorio").asBoolean()) return erro(5, "Informe seu CPF.");

        ObjectNode cli;
        if (existente == null) {
            if (vazio(senha) && vazio(facebookId)) return erro(1, "Informe uma senha.");
            if (!vazio(senha) && senha.length() < 6) return erro(1, "A senha deve ter pelo menos 6 caracteres.");
            cli = e.json.createObjectNode();
            long novoId = e.proximoId("cliente");
            cli.put("id", novoId);
            cli.put("codigo", "EXA-CLI-" + novoId + "-" + UUID.randomUUID().toString().substring(0, 8).toUpperCase(Locale.ROOT));
            cli.put("senha", vazio(senha) ? "facebook" : senha);
            cli.put("ativo", true);
            cli.put("criadoEm", Estado.agora());
            String primeiro = Estado.normalizar(nome).split(" ")[0].replaceAll("[^a-z]", "").toUpperCase(Locale.ROOT);
            cli.put("codigoCupomDesconto", (primeiro.isEmpty() ? "AMIGO" : primeiro) + novoId);
            cli.put("saldoCashback", 0.0);
            cli.putArray("extratoCashback");
            cli.putArray("notificacoes");
            cli.putArray("brindesResgatados");
            cli.putArray("cuponsUsados");
            Estado.copiar(b, cli, "appNome", "plataforma");
            String amigo = txt(b, "codigoAmigo");
            if (!vazio(amigo)) {
                cli.put("codigoAmigo", amigo.trim());
                for (ObjectNode x : e.clientes) {
                    if (amigo.trim().equalsIgnoreCase(txt(x, "codigoCupomDesconto"))) cli.put("indicadoPor", x.path("id").asLong());
                }
            }
            e.clientes.add(cli);
            e.notificar(cli, "Bem-vindo!", "Sua conta no Exagerado Fried Chicken foi criada. Bom apetite!");
        } else {
            cli = existente;
            if (!vazio(senha)) cli.put("senha", senha);
        }

        cli.put("nome", nome.trim());
        if (email != null) cli.put("email", email);
        if (!vazio(facebookId)) cli.put("facebookId", facebookId);
        if (!cpf.isEmpty()) cli.put("cpf", cpf);
        if (txt(b, "dataNascimentoTexto") != null) cli.put("dataNascimentoTexto", txt(b, "dataNascimentoTexto"));
        if (b.hasNonNull("sexo")) cli.put("sexo", b.path("sexo").asInt());
        if (!tel.isEmpty() && !tel.equals(telefone(txt(cli, "telefone")))) {
            cli.put("telefone", tel);
            cli.remove("telefoneVerificado");
        }
        // A phone whose code was made and not yet used was just verified by the user in the app.
        if (!tel.isEmpty() && e.codigoPendente.remove(tel) != null) cli.put("telefoneVerificado", tel);
        return ok(e.vCliente(cli));
    }

    // ================================================================ profile read, reset, device

    ServidorStub.Resposta obterCliente(ServidorStub.Chamada c) {
        ObjectNode cli = e.clientePorToken(c.token());
        JsonNode b = c.corpo;
        if (cli == null && !vazio(txt(b, "email"))) {
            ObjectNode x = e.clientePorEmail(txt(b, "email"));
            if (x != null && txt(x, "senha") != null && txt(x, "senha").equals(txt(b, "hashSenha"))) cli = x;
        }
        if (cli == null) cli = e.clientePorFacebook(txt(b, "facebookId"));
        if (cli == null) {
            List<ObjectNode> l = e.clientesPorTelefone(telefone(txt(b, "telefone")));
            if (!l.isEmpty() && !vazio(txt(b, "hashSenha")) && txt(b, "hashSenha").equals(txt(l.get(0), "senha"))) cli = l.get(0);
        }
        if (cli == null) return erro(1, "Cliente não encontrado. Entre novamente.");
        return ok(e.vCliente(cli));
    }

    ServidorStub.Resposta redefinirSenha(ServidorStub.Chamada c) {
        String email = txt(c.corpo, "email");
        if (vazio(email)) return erro(1, "Informe seu e-mail.");
        ObjectNode cli = e.clientePorEmail(email);
        if (cli == null) return erro(1, "Não encontramos uma conta com o e-mail " + email.trim() + ".");
        // Only a random reset token and the request time are stored on the client. Nothing in this
        // method sends an e-mail, although the answer says the instructions were sent.
        cli.put("tokenRedefinicaoSenha", UUID.randomUUID().toString());
        cli.put("redefinicaoSolicitadaEm", Estado.agora());
        ObjectNode r = e.json.createObjectNode();
        r.put("mensagem", "Enviamos para " + txt(cli, "email") + " as instruções para criar uma nova senha.");
        return ok(r);
    }

    ServidorStub.Resposta atualizarDispositivo(ServidorStub.Chamada c) {
        ObjectNode cli = identificar(c, c.corpo);
        if (cli == null) return erro(4, "Cliente não identificado.");
        String dispositivo = txt(c.corpo, "codigoDispositivo");
        if (vazio(dispositivo)) return erro(1, "Token do dispositivo não informado.");
        cli.put("codigoDispositivo", dispositivo);
        return ok(e.vCliente(cli));
    }

    // ================================================================ phone codes

    private String registrarCodigo(String tel, int digitos) {
        String codigo = e.codigoNumerico(digitos);
        e.ultimoCodigo.put(tel, codigo);
        e.codigoPendente.put(tel, codigo);
        return codigo;
    }

    /** The 6-digit code sent by SMS or WhatsApp, returned as TokenRetorno.access_token. */
    ServidorStub.Resposta gerarChave(ServidorStub.Chamada c, boolean semCadastro) {
        String tel = telefone(txt(c.corpo.path("cliente"), "telefone"));
        if (!telefoneValido(tel)) return erro(1, "Telefone inválido. Informe o DDD e o número.");
        if (semCadastro && !e.clientesPorTelefone(tel).isEmpty()) {
            return erro(2, "Este telefone já possui cadastro. Entre com ele.");
        }
        ObjectNode r = e.json.createObjectNode();
        // The code is returned in the answer itself and is kept only in Estado's two maps. Nothing
        // here sends it by SMS or WhatsApp, so whoever calls this reads it from the response.
        r.put("access_token", registrarCodigo(tel, 6));
        return ok(r);
    }

    /**
     * The clients of a phone. The code is checked against the one this server made for the
     * phone and not yet used; the app's existence probe ("123456" with no idCliente) is answered
     * without using a code, and with no session token in the list.
     */
    ServidorStub.Resposta autenticar(ServidorStub.Chamada c) {
        JsonNode b = c.corpo;
        String tel = telefone(txt(b, "telefone"));
        String codigo = txt(b, "codigoAcesso");
        Long idCliente = lng(b, "idCliente");
        ArrayNode r = e.json.createArrayNode();

        boolean sonda = "123456".equals(codigo) && idCliente == null;
        if (!sonda) {
            if (codigo == null || !codigo.matches("\\d{4,6}")) return ok(r);
            String pendente = e.codigoPendente.get(tel);
            if (pendente != null) {
                if (!pendente.equals(codigo)) return ok(r);
                e.codigoPendente.remove(tel);
            }
        }
        for (ObjectNode cli : e.clientesPorTelefone(tel)) {
            if (idCliente == null || idCliente == cli.path("id").asLong()) {
                if (!sonda) cli.put("telefoneVerificado", tel);
                r.add(e.vClienteResumo(cli, !sonda));
            }
        }
        return ok(r);
    }

    /** A code for a phone being changed (6 digits) or for a new user (4 digits), in Cliente.codigo. */
    ServidorStub.Resposta gerarCodigoNumero(ServidorStub.Chamada c, boolean novoUsuario) {
        String tel = telefone(txt(c.corpo.path("cliente"), "telefone"));
        if (!telefoneValido(tel)) return erro(1, "Telefone inválido. Informe o DDD e o número.");
        ObjectNode sessao = e.clientePorToken(c.token());
        for (ObjectNode x : e.clientesPorTelefone(tel)) {
            if (x != sessao) return erro(3, "Este telefone já está em uso por outra conta.");
        }
        ObjectNode r = e.json.createObjectNode();
        r.put("codigo", registrarCodigo(tel, novoUsuario ? 4 : 6));
        r.put("mensagem", "Enviamos um código para o telefone " + tel + ".");
        return ok(r);
    }

    ServidorStub.Resposta verificarTelefone(ServidorStub.Chamada c) {
        ObjectNode cli = identificar(c, c.corpo);
        if (cli == null) return erro(4, "Cliente não identificado. Entre novamente.");
        String tel = telefone(txt(c.corpo, "telefone"));
        if (!telefoneValido(tel)) return erro(1, "Telefone inválido. Informe o DDD e o número.");
        for (ObjectNode x : e.clientesPorTelefone(tel)) {
            if (x != cli) return erro(3, "Este telefone já está em uso por outra conta.");
        }
        cli.put("telefone", tel);
        cli.put("telefoneVerificado", tel);
        e.codigoPendente.remove(tel);
        return ok(e.vCliente(cli));
    }

    // ================================================================ menu, CEP, addresses

    ServidorStub.Resposta cardapio(ServidorStub.Chamada c) {
        ObjectNode loja = porId(e.estabelecimentos, lng(c.corpo, "idEstabelecimento"));
        if (loja == null) return erro(1, "Estabelecimento não encontrado.");
        ObjectNode cli = clienteDoId(c, lng(c.corpo, "idCliente"));
        return ok(e.vCardapio(loja, cli));
    }

    ServidorStub.Resposta cep(ServidorStub.Chamada c, String cepTexto) {
        String cep = digitos(cepTexto);
        ObjectNode r = e.json.createObjectNode();
        ObjectNode achado = null;
        for (ObjectNode x : e.ceps) if (digitos(txt(x, "cep")).equals(cep)) achado = x;
        r.put("cep", cep.length() == 8 ? cep.substring(0, 5) + "-" + cep.substring(5) : cep);
        ArrayNode bairros = e.json.createArrayNode();
        if (achado == null) {
            r.put("logradouro", "");
            r.put("bairro", "");
            r.put("localidade", "");
            r.put("uf", "");
            r.put("bairroEspecifico", false);
            r.set("bairros", bairros);
            return ok(r);
        }
        r.put("logradouro", achado.path("logradouro").asText(""));
        r.put("bairro", achado.path("bairro").asText(""));
        r.put("localidade", achado.path("localidade").asText(""));
        r.put("uf", achado.path("uf").asText(""));
        r.put("bairroEspecifico", achado.path("bairroEspecifico").asBoolean(false));
        if (achado.path("bairrosDasLojas").asBoolean()) {
            // City-wide CEP: the neighbourhoods of this city that some store delivers to.
            String cidade = Estado.normalizar(txt(achado, "localidade"));
            List<String> nomes = new ArrayList<>();
            for (ObjectNode loja : e.estabelecimentos) {
                for (JsonNode b : loja.path("bairrosAtendidos")) {
                    String nome = txt(b, "bairro");
                    boolean daCidade = !b.hasNonNull("cidade") || Estado.normalizar(txt(b, "cidade")).equals(cidade);
                    if (daCidade && nome != null && !nomes.contains(nome)) nomes.add(nome);
                }
            }
            Collections.sort(nomes);
            for (String nome : nomes) {
                ObjectNode b = bairros.addObject();
                b.put("nome", nome);
                ObjectNode cid = b.putObject("cidade");
                cid.put("nome", txt(achado, "localidade"));
                cid.putObject("estado").put("sigla", txt(achado, "uf"));
            }
        }
        r.set("bairros", bairros);
        return ok(r);
    }

    ServidorStub.Resposta enderecosComTaxa(ServidorStub.Chamada c) {
        ArrayNode r = e.json.createArrayNode();
        ObjectNode cli = clienteDoId(c, lng(c.corpo, "idCliente"));
        if (cli == null) return ok(r);
        ObjectNode loja = porId(e.estabelecimentos, lng(c.corpo, "idEstabelecimento"));
        for (ObjectNode end : e.enderecosAtivos(cli.path("id").asLong())) r.add(e.vEndereco(end, loja));
        return ok(r);
    }

    /** Create (no id), edit (id) or delete (ativo false) one of the client's addresses. */
    ServidorStub.Resposta cadastrarEndereco(ServidorStub.Chamada c) {
        JsonNode b = c.corpo;
        ObjectNode cli = clienteDoId(c, lng(b, "idCliente"));
        if (cli == null) return erro(4, "Cliente não identificado. Entre novamente.");
        Long id = lng(b, "id");
        if (id != null && (id == Estado.ID_RETIRAR_LOCAL || id == Estado.ID_MESA || id <= 0)) {
            return erro(1, "Este endereço não pode ser alterado.");
        }
        ObjectNode end = null;
        if (id != null) {
            end = porId(e.enderecos, id);
            if (end == null || end.path("idCliente").asLong() != cli.path("id").asLong() || !end.path("ativo").asBoolean(true)) {
                return erro(1, "Endereço não encontrado.");
            }
        }
        if (b.has("ativo") && !b.path("ativo").asBoolean(true)) {
            if (end == null) return erro(1, "Endereço não encontrado.");
            end.put("ativo", false);
            return ok(e.vEndereco(end, null));
        }
        for (String campo : new String[]{"logradouro", "numero", "bairro", "cidade"}) {
            if (vazio(txt(b, campo))) return erro(1, "Preencha " + ("numero".equals(campo) ? "o número" : "o campo " + campo) + " do endereço.");
        }
        if (txt(b, "numero").trim().length() > 7) return erro(1, "Número do endereço inválido.");
        if (end == null) {
            end = e.json.createObjectNode();
            end.put("id", e.proximoId("endereco"));
            end.put("idCliente", cli.path("id").asLong());
            end.put("ativo", true);
            e.enderecos.add(end);
        }
        for (String campo : new String[]{"logradouro", "numero", "complemento", "referencia", "bairro", "cidade", "uf", "cep"}) {
            String v = txt(b, campo);
            end.put(campo, v == null ? "" : v.trim());
        }
        end.put("bairroEspecifico", b.path("bairroEspecifico").asInt(0));
        if (dbl(b, "latitude") != null) end.put("latitude", dbl(b, "latitude"));
        if (dbl(b, "longitude") != null) end.put("longitude", dbl(b, "longitude"));
        ObjectNode r = e.vEndereco(end, null);
        if (r.path("taxaEntrega").asDouble() < 0) r.put("mensagem", "Endereço salvo. Ainda não entregamos neste bairro.");
        return ok(r);
    }

    // ================================================================ coupon

    private String problemaCupom(ObjectNode cupom, ObjectNode cliente, Long idLoja) {
        if (cupom == null) return "Cupom inválido.";
        Long lojaDoCupom = lng(cupom, "idEstabelecimento");
        if (lojaDoCupom != null && !lojaDoCupom.equals(idLoja)) return "Este cupom não vale para este estabelecimento.";
        if (cliente != null && e.cupomUsado(cliente, cupom)) return "Você já usou este cupom.";
        return null;
    }

    ServidorStub.Resposta cupom(ServidorStub.Chamada c) {
        JsonNode b = c.corpo;
        String codigo = txt(b.path("desconto"), "codigoCupom");
        if (vazio(codigo)) return erro(1, "Informe o código do cupom.");
        ObjectNode cupom = e.cupomPorCodigo(codigo);
        String problema = problemaCupom(cupom, identificar(c, b.path("cliente")), lng(b.path("estabelecimento"), "id"));
        if (problema != null) return erro(1, problema);
        return ok(e.vCupom(cupom));
    }

    // ================================================================ place an order

    ServidorStub.Resposta cadastrarPedido(ServidorStub.Chamada c) {
        JsonNode b = c.corpo;
        ObjectNode cli = identificar(c, b.path("cliente"));
        if (cli == null) return erro(4, "Não identificamos sua conta. Entre novamente para fazer o pedido.");
        ObjectNode loja = porId(e.estabelecimentos, lng(b.path("estabelecimento"), "id"));
        if (loja == null) return erro(1, "Estabelecimento não encontrado.");
        if (!loja.path("online").asBoolean()) return erro(2, "O estabelecimento está fechado no momento.");
        if (!b.path("itens").isArray() || b.path("itens").size() == 0) return erro(3, "Seu pedido não tem itens.");

        // Items: products of this store's menu, options of their groups, within each group's limits.
        ArrayNode itens = e.json.createArrayNode();
        double subtotal = 0, promocional = 0;
        long indice = 1;
        for (JsonNode item : b.path("itens")) {
            ObjectNode produto = e.produtoDaLoja(loja, lng(item.path("produto"), "id"));
            String nomeEnviado = txt(item.path("produto"), "nome");
            if (produto == null) return erro(3, "O produto " + (nomeEnviado == null ? "" : nomeEnviado + " ") + "não está mais disponível.");
            if (produto.path("produtoExibicao").asBoolean()) return erro(3, txt(produto, "nome") + " não pode ser pedido pelo app.");
            int qtd = item.path("quantidade").asInt(1);
            if (qtd < 1) return erro(3, "Quantidade inválida de " + txt(produto, "nome") + ".");
            Long max = lng(produto, "qntMaximaProdutos"), min = lng(produto, "qntMinimaProdutos");
            if (max != null && max > 0 && qtd > max) return erro(3, "Você pode pedir no máximo " + max + " de " + txt(produto, "nome") + ".");
            if (min != null && min > 0 && qtd < min) return erro(3, "Peça pelo menos " + min + " de " + txt(produto, "nome") + ".");

            Map<Long, JsonNode> grupoDaOpcao = new HashMap<>();
            Map<Long, JsonNode> opcaoPorId = new HashMap<>();
            for (JsonNode g : produto.path("opcoes")) {
                for (JsonNode o : g.path("opcoes")) {
                    grupoDaOpcao.put(o.path("id").asLong(), g);
                    opcaoPorId.put(o.path("id").asLong(), o);
                }
            }
            Map<Long, Integer> somaPorGrupo = new HashMap<>();
            ArrayNode opcoes = e.json.createArrayNode();
            double valorOpcoes = 0;
            for (JsonNode io : item.path("itensOpcaoProduto")) {
                Long idOpcao = lng(io.path("opcaoProduto"), "id");
                JsonNode opcao = idOpcao == null ? null : opcaoPorId.get(idOpcao);
                if (opcao == null) {
                    return erro(3, "A opção " + (txt(io.path("opcaoProduto"), "nome") == null ? "" : txt(io.path("opcaoProduto"), "nome") + " ")
                            + "não está disponível para " + txt(produto, "nome") + ".");
                }
                JsonNode grupo = grupoDaOpcao.get(idOpcao);
                int q = io.path("quantidade").asInt(1);
                if (q < 1) return erro(3, "Quantidade inválida de " + txt(opcao, "nome") + ".");
                somaPorGrupo.merge(grupo.path("id").asLong(), q, Integer::sum);
                ObjectNode o = opcoes.addObject();
                o.put("id", opcoes.size());
                o.set("opcaoProduto", e.vOpcao(opcao, grupo.path("adicional").asInt(0)));
                o.put("quantidade", q);
                Double historico = dbl(io, "valorHistorico");
                o.put("valorHistorico", historico != null ? historico : opcao.path("valor").asDouble(0));
                valorOpcoes += opcao.path("valor").asDouble(0) * q;
            }
            for (JsonNode g : produto.path("opcoes")) {
                int soma = somaPorGrupo.getOrDefault(g.path("id").asLong(), 0);
                int gMin = g.path("quantidadeMinima").asInt(0), gMax = g.path("quantidadeMaxima").asInt(0);
                if (soma < gMin) return erro(3, "Escolha pelo menos " + gMin + " em \"" + txt(g, "nome") + "\" de " + txt(produto, "nome") + ".");
                if (gMax > 0 && soma > gMax) return erro(3, "Escolha no máximo " + gMax + " em \"" + txt(g, "nome") + "\" de " + txt(produto, "nome") + ".");
            }
            // The app prices each line (half-and-half and average rules); without it, price + options.
            Double linha = dbl(item, "valorProdutoHistorico");
            double valorLinha = arred(linha != null && linha >= 0 ? linha : (produto.path("valor").asDouble() + valorOpcoes) * qtd);
            subtotal += valorLinha;
            if (produto.path("promocional").asBoolean()) promocional += valorLinha;

            ObjectNode novo = itens.addObject();
            novo.put("id", indice++);
            novo.set("produto", e.vProduto(produto));
            novo.put("quantidade", qtd);
            novo.put("valorProdutoHistorico", valorLinha);
            novo.put("observacao", txt(item, "observacao"));
            novo.set("itensOpcaoProduto", opcoes);
        }
        subtotal = arred(subtotal);

        // Where: pickup (40), table (41 or tipoPedido 3) or one of the client's addresses the store serves.
        JsonNode endEnviado = b.path("end");
        Long idEnd = lng(endEnviado, "id");
        Integer tipoPedido = b.hasNonNull("tipoPedido") ? b.path("tipoPedido").asInt() : null;
        String tipo;
        ObjectNode end;
        Double taxa = 0.0;
        if ((idEnd != null && idEnd == Estado.ID_MESA) || (tipoPedido != null && tipoPedido == Estado.TIPO_MESA)) {
            if (!loja.path("possuiPedidoMesa").asBoolean()) return erro(5, "Este estabelecimento não aceita pedidos na mesa.");
            tipo = "MESA";
            end = e.json.createObjectNode();
            end.put("id", Estado.ID_MESA);
            end.put("logradouro", "Estou em uma mesa");
            end.put("complemento", "Pedido da Mesa");
            end.put("taxaEntrega", 0.0);
        } else if (idEnd != null && idEnd == Estado.ID_RETIRAR_LOCAL) {
            if (!loja.path("permiteRetiradaBalcao").asBoolean()) return erro(5, "Este estabelecimento não permite retirada no balcão.");
            tipo = "RETIRADA";
            end = e.json.createObjectNode();
            end.put("id", Estado.ID_RETIRAR_LOCAL);
            end.put("logradouro", "Retirar no local");
            end.put("complemento", txt(loja, "endereco"));
            end.put("taxaEntrega", 0.0);
        } else {
            if (e.aplicativo.path("apenasRetiradaNaLoja").asBoolean()) return erro(5, "Os pedidos deste app são apenas para retirada na loja.");
            ObjectNode endereco = porId(e.enderecos, idEnd);
            if (endereco == null || endereco.path("idCliente").asLong() != cli.path("id").asLong() || !endereco.path("ativo").asBoolean(true)) {
                return erro(5, "Escolha um endereço de entrega.");
            }
            if (!loja.path("possuiDelivery").asBoolean() || !loja.path("possuiEntrega").asBoolean()) {
                return erro(5, "Este estabelecimento não faz entregas.");
            }
            taxa = e.taxa(loja, endereco);
            if (taxa == null) return erro(5, "O estabelecimento não entrega no endereço escolhido.");
            tipo = "DELIVERY";
            end = e.vEndereco(endereco, loja);
        }

        // Payment: one of the store's methods (41 = the automatic table method), online card with a verified card.
        Long idForma = lng(b.path("formaPagamento"), "id");
        ObjectNode forma = porId(e.formasPagamento, idForma);
        boolean formaDaLoja = forma != null && e.formasDaLoja(loja).contains(forma);
        if (!formaDaLoja && !("MESA".equals(tipo) && idForma != null && idForma == 41L)) {
            return erro(6, "Escolha uma forma de pagamento aceita por este estabelecimento.");
        }
        ObjectNode cartao = null;
        if (Estado.pagamentoOnline(forma)) {
            cartao = porId(e.cartoes, lng(b.path("cartaoCreditoCliente"), "id"));
            if (cartao == null || cartao.path("idCliente").asLong() != cli.path("id").asLong() || !cartao.path("ativo").asBoolean()) {
                return erro(6, "Escolha um cartão de crédito cadastrado.");
            }
            if (!cartao.path("verificado").asBoolean()) {
                ObjectNode r = e.erro(7, "Antes do primeiro pedido com este cartão, confirme o valor da cobrança de verificação que fizemos nele.");
                r.putObject("cartaoCreditoCliente").put("id", cartao.path("id").asLong());
                return ok(r);
            }
        }

        // Discounts, as the basket computes them: a coupon, else the menu's own discount; the method's
        // percentage; both over non-promotional products, capped by the menu's limits.
        JsonNode c2 = loja.path("cardapio");
        double base = subtotal - promocional;
        ObjectNode cupom = null;
        double desconto = 0;
        String codigoCupom = txt(b.path("desconto"), "codigoCupom");
        if (!vazio(codigoCupom)) {
            cupom = e.cupomPorCodigo(codigoCupom);
            String problema = problemaCupom(cupom, cli, loja.path("id").asLong());
            if (problema != null) return erro(8, problema);
            if (subtotal < cupom.path("valorPedidoMinimo").asDouble(0)) {
                return erro(8, "O cupom " + txt(cupom, "codigoCupom") + " vale para pedidos a partir de " + reais(cupom.path("valorPedidoMinimo").asDouble()) + ".");
            }
            if (cupom.path("valorDesconto").asDouble(0) > 0) {
                desconto = cupom.path("valorDesconto").asDouble();
            } else if (cupom.path("valorDescontoPercentual").asDouble(0) > 0) {
                desconto = base * cupom.path("valorDescontoPercentual").asDouble() / 100d;
            }
        } else if (c2.path("valorDesconto").asDouble(0) > 0) {
            desconto = c2.path("valorDesconto").asDouble();
        } else if (c2.path("percentualDesconto").asDouble(0) > 0) {
            desconto = base * c2.path("percentualDesconto").asDouble() / 100d;
        }
        double descontoForma = forma != null && forma.path("desconto").asDouble(0) > 0 ? base * forma.path("desconto").asDouble() / 100d : 0;
        double descontoTotal = desconto + descontoForma;
        Double teto = null;
        double maximoDesconto = c2.path("maximoDesconto").asDouble(0), maximoPedido = c2.path("maximoPedidoComDesconto").asDouble(0);
        if (maximoDesconto > 0 && descontoTotal > maximoDesconto) teto = maximoDesconto;
        if (maximoPedido > 0 && subtotal > maximoPedido) teto = maximoPedido;
        if (teto != null && descontoTotal > teto) descontoTotal = teto;

        double entrega = taxa == null ? 0 : taxa;
        double minimoGratis = loja.path("minimoEntregaGratis").asDouble(0);
        if (minimoGratis > 0 && subtotal >= minimoGratis) entrega = 0;
        if (cupom != null && cupom.path("freteGratis").asBoolean()) entrega = 0;
        double total = Math.max(0, arred(subtotal + entrega - descontoTotal));

        ObjectNode p = e.json.createObjectNode();
        long id = e.proximoId("pedido");
        p.put("id", id);
        p.put("idCliente", cli.path("id").asLong());
        p.put("idEstabelecimento", loja.path("id").asLong());
        boolean pix = forma != null && forma.path("pix").asBoolean();
        p.put("pix", pix);
        p.put("status", pix ? 77 : 0);
        p.put("tipo", tipo);
        p.put("ultimaMudanca", Estado.agora());
        p.put("dataRealizacao", Estado.agora());
        p.set("itens", itens);
        if (forma != null) {
            p.put("idFormaPagamento", forma.path("id").asLong());
        } else {
            ObjectNode mesa = p.putObject("formaPagamento");
            mesa.put("id", 41L);
            mesa.put("descricao", txt(b.path("formaPagamento"), "descricao") == null ? "Pedido da mesa" : txt(b.path("formaPagamento"), "descricao"));
            mesa.put("desconto", 0.0);
        }
        p.set("end", end);
        if (cupom != null) p.set("desconto", e.vCupom(cupom));
        Double troco = dbl(b, "troco");
        p.put("troco", troco == null ? 0.0 : arred(troco));
        p.put("valorProdutos", subtotal);
        p.put("taxaEntrega", arred(entrega));
        p.put("valorDesconto", arred(desconto));
        p.put("descontoFormaPagamento", arred(descontoForma));
        p.put("valorTotal", total);
        p.put("observacao", txt(b, "observacao") == null ? "" : txt(b, "observacao"));
        p.put("telefoneCliente", vazio(txt(b, "telefoneCliente")) ? txt(cli, "telefone") : telefone(txt(b, "telefoneCliente")));
        if (tipoPedido != null) p.put("tipoPedido", tipoPedido);
        if (cartao != null) p.put("idCartao", cartao.path("id").asLong());
        if (pix) {
            // The Pix text is assembled here from fixed pieces, the total with its two-digit
            // length, and a random 25-character txid. No bank charge stands behind it. The order
            // sits at status 77 until avancar moves it on by elapsed time alone.
            String txid = UUID.randomUUID().toString().replace("-", "").substring(0, 25).toUpperCase(Locale.ROOT);
            String valorPix = String.format(Locale.ROOT, "%.2f", total);
            p.put("qrCodeText", "00020126580014BR.GOV.BCB.PIX0136stub-pix-exagerado@exagerado.example52040000530398654"
                    + String.format(Locale.ROOT, "%02d", valorPix.length()) + valorPix
                    + "5802BR5923EXAGERADO FRIED CHICKEN6010UBERLANDIA62290525" + txid + "6304ABCD");
            p.put("qrCodeUrl", e.urlBase + "img/pix-" + id + ".png");
        }
        if (cupom != null && cupom.path("usoUnicoPorCliente").asBoolean()) cli.withArray("cuponsUsados").add(txt(cupom, "codigoCupom"));
        e.pedidos.add(p);
        ObjectNode r = e.vPedido(p);
        r.put("mensagem", pix ? "Pedido recebido! Pague com Pix para enviarmos ao estabelecimento." : "Pedido enviado ao estabelecimento.");
        return ok(r);
    }

    // ================================================================ order status, cancel, lists

    private List<Integer> sequencia(ObjectNode p) {
        boolean entrega = "DELIVERY".equals(txt(p, "tipo"));
        if (p.path("pix").asBoolean()) return entrega ? List.of(77, 5, 7, 6, 3, 4) : List.of(77, 5, 7, 6, 4);
        return entrega ? List.of(0, 1, 7, 6, 3, 4) : List.of(0, 1, 7, 6, 4);
    }

    /** One step along the order's status sequence, if the store has had passoStatusMs since the last one. */
    void avancar(ObjectNode p) {
        int status = p.path("status").asInt();
        List<Integer> seq = sequencia(p);
        int i = seq.indexOf(status);
        if (i < 0 || i == seq.size() - 1) return;
        if (Estado.agora() - p.path("ultimaMudanca").asLong() < e.passoStatusMs) return;
        mudarStatus(p, seq.get(i + 1));
    }

    void mudarStatus(ObjectNode p, int novo) {
        p.put("status", novo);
        p.put("ultimaMudanca", Estado.agora());
        ObjectNode cli = e.clientePorId(lng(p, "idCliente"));
        if (cli == null) return;
        long id = p.path("id").asLong();
        switch (novo) {
            case 1: case 5:
                e.notificar(cli, "Pedido #" + id + " aceito", "Seu pedido foi aceito e logo entra em produção.");
                break;
            case 3:
                e.notificar(cli, "Pedido #" + id + " saiu para entrega", "Seu pedido está a caminho.");
                break;
            case 4:
                e.notificar(cli, "Pedido #" + id + " entregue", "Bom apetite! Avalie seu pedido no app.");
                creditarCashback(cli, p);
                break;
            case -2:
                e.notificar(cli, "Pedido #" + id + " cancelado", "Seu pedido foi cancelado.");
                break;
            default:
                break;
        }
    }

    private void creditarCashback(ObjectNode cli, ObjectNode p) {
        double percentual = e.regras.path("cashback").path("percentual").asDouble(0);
        if (vazio(txt(e.aplicativo, "tokenCashBack")) || percentual <= 0) return;
        double valor = arred(p.path("valorTotal").asDouble() * percentual / 100d);
        if (valor <= 0) return;
        cli.put("saldoCashback", arred(e.saldoCashback(cli) + valor));
        ObjectNode mov = cli.withArray("extratoCashback").addObject();
        mov.put("em", Estado.agora());
        mov.put("tipo", "C");
        mov.put("valor", valor);
        mov.put("totalCompra", p.path("valorTotal").asDouble());
        mov.put("percentual", percentual);
        ObjectNode loja = porId(e.estabelecimentos, lng(p, "idEstabelecimento"));
        mov.put("titulo", loja == null ? "Pedido #" + p.path("id").asLong() : txt(loja, "nome"));
        mov.put("operacao", "Cashback do pedido #" + p.path("id").asLong());
    }

    ServidorStub.Resposta atualizarStatusPedido(ServidorStub.Chamada c) {
        ObjectNode p = porId(e.pedidos, lng(c.corpo, "id"));
        if (p == null) return erro(1, "Pedido não encontrado.");
        return ok(e.vPedido(p));
    }

    ServidorStub.Resposta obterStatusPedido(ServidorStub.Chamada c, String idTexto) {
        ObjectNode p = porId(e.pedidos, parseLong(idTexto));
        if (p == null) {
            ObjectNode r = e.erro(1, "Pedido não encontrado.");
            r.put("status", -999);
            return ok(r);
        }
        avancar(p);
        return ok(e.vStatus(p));
    }

    ServidorStub.Resposta obterPedido(ServidorStub.Chamada c, String idTexto) {
        ObjectNode p = porId(e.pedidos, parseLong(idTexto));
        if (p == null) return erro(1, "Pedido não encontrado.");
        return ok(e.vPedido(p));
    }

    ServidorStub.Resposta cancelarPedido(ServidorStub.Chamada c) {
        ObjectNode p = porId(e.pedidos, lng(c.corpo, "id"));
        if (p == null) return erro(1, "Pedido não encontrado.");
        ObjectNode cli = identificar(c, c.corpo.path("cliente"));
        if (cli != null && cli.path("id").asLong() != p.path("idCliente").asLong()) return erro(4, "Este pedido não é seu.");
        int status = p.path("status").asInt();
        if (status == 0 || status == 77) {
            mudarStatus(p, -2);
        } else if (status != -2) {
            // A refusal answers the order as it stands (its status is not -2), as the app reads it.
            ObjectNode r = e.vPedido(p);
            r.put("mensagem", FINAIS.contains(status)
                    ? "Este pedido já foi encerrado e não pode ser cancelado."
                    : "O estabelecimento já aceitou o pedido, que não pode mais ser cancelado pelo app.");
            return ok(r);
        }
        ObjectNode r = e.vPedido(p);
        r.put("mensagem", "Pedido cancelado.");
        return ok(r);
    }

    private List<ObjectNode> pedidosDoCliente(ObjectNode cli) {
        List<ObjectNode> r = new ArrayList<>();
        for (ObjectNode p : e.pedidos) if (p.path("idCliente").asLong() == cli.path("id").asLong()) r.add(p);
        r.sort((a, b) -> Long.compare(b.path("id").asLong(), a.path("id").asLong()));
        return r;
    }

    ServidorStub.Resposta buscarPedidos(ServidorStub.Chamada c) {
        ArrayNode r = e.json.createArrayNode();
        ObjectNode cli = identificar(c, c.corpo);
        if (cli != null) for (ObjectNode p : pedidosDoCliente(cli)) r.add(e.vPedido(p));
        return ok(r);
    }

    /** The client's latest order still under way, or JSON null. */
    ServidorStub.Resposta ultimoPedido(ServidorStub.Chamada c) {
        ObjectNode cli = identificar(c, c.corpo);
        if (cli != null) {
            for (ObjectNode p : pedidosDoCliente(cli)) {
                if (!FINAIS.contains(p.path("status").asInt())) return ok(e.vPedido(p));
            }
        }
        return ok(NullNode.getInstance());
    }

    // ================================================================ ratings and questionnaire

    ServidorStub.Resposta avaliarPedido(ServidorStub.Chamada c) {
        JsonNode b = c.corpo;
        ObjectNode p = porId(e.pedidos, lng(b.path("pedido"), "id"));
        if (p == null) return erro(1, "Pedido não encontrado.");
        ObjectNode cli = identificar(c, b.path("cliente"));
        if (cli == null || cli.path("id").asLong() != p.path("idCliente").asLong()) return erro(4, "Este pedido não é seu.");
        int status = p.path("status").asInt();
        if (status == 0 || status == 77) return erro(2, "O pedido ainda não foi aceito pelo estabelecimento.");
        if (status < 0) return erro(2, "Pedidos cancelados não podem ser avaliados.");
        if (p.hasNonNull("idAvaliacao")) return erro(3, "Este pedido já foi avaliado. Obrigado!");
        Integer nota = b.hasNonNull("nota") ? b.path("nota").asInt() : null;
        if (nota == null || nota < 0 || nota > 10) return erro(1, "Escolha uma nota para o pedido.");
        ObjectNode a = e.json.createObjectNode();
        long id = e.proximoId("avaliacao");
        a.put("id", id);
        a.put("idPedido", p.path("id").asLong());
        a.put("idCliente", cli.path("id").asLong());
        a.put("nota", nota);
        a.put("comentario", txt(b, "comentario") == null ? "" : txt(b, "comentario"));
        a.put("em", Estado.agora());
        e.avaliacoes.add(a);
        p.put("idAvaliacao", id);
        ObjectNode r = e.json.createObjectNode();
        r.put("id", id);
        r.put("nota", nota);
        r.put("comentario", txt(a, "comentario"));
        r.put("respondido", false);
        r.put("mensagem", "Obrigado por avaliar seu pedido!");
        return ok(r);
    }

    private ObjectNode questionarioDaLoja(Long idLoja) {
        ObjectNode geral = null;
        for (ObjectNode q : e.questionarios) {
            Long daLoja = lng(q, "idEstabelecimento");
            if (daLoja == null && geral == null) geral = q;
            if (daLoja != null && daLoja.equals(idLoja)) return q;
        }
        return geral;
    }

    ServidorStub.Resposta questionario(ServidorStub.Chamada c) {
        Long idLoja = lng(c.corpo, "id");
        if (idLoja != null && porId(e.estabelecimentos, idLoja) == null) return erro(1, "Estabelecimento não encontrado.");
        ObjectNode q = questionarioDaLoja(idLoja);
        if (q == null) return erro(1, "Este estabelecimento ainda não tem questionário de avaliação.");
        ObjectNode r = e.json.createObjectNode();
        r.put("id", q.path("id").asLong());
        ArrayNode ps = r.putArray("perguntas");
        for (JsonNode pg : q.path("perguntas")) {
            ObjectNode x = ps.addObject();
            x.put("id", pg.path("id").asLong());
            x.put("tipo", pg.path("tipo").asInt(1));
            x.put("descricao", txt(pg, "descricao"));
        }
        return ok(r);
    }

    ServidorStub.Resposta responderQuestionario(ServidorStub.Chamada c) {
        JsonNode b = c.corpo;
        ObjectNode q = porId(e.questionarios, lng(b.path("questionario"), "id"));
        if (q == null) return erro(1, "Questionário não encontrado.");
        ObjectNode cli = identificar(c, b.path("cliente"));
        if (cli == null) return erro(4, "Cliente não identificado. Entre novamente.");
        if (!b.path("respostas").isArray() || b.path("respostas").size() == 0) return erro(1, "Responda às perguntas antes de enviar.");
        ArrayNode respostas = e.json.createArrayNode();
        for (JsonNode resp : b.path("respostas")) {
            Long idPergunta = lng(resp.path("pergunta"), "id");
            JsonNode pergunta = null;
            for (JsonNode pg : q.path("perguntas")) if (idPergunta != null && pg.path("id").asLong() == idPergunta) pergunta = pg;
            if (pergunta == null) return erro(1, "Pergunta desconhecida neste questionário.");
            ObjectNode x = respostas.addObject();
            x.put("idPergunta", idPergunta);
            if (pergunta.path("tipo").asInt(1) == 1) {
                Integer likert = resp.hasNonNull("likert") ? resp.path("likert").asInt() : null;
                if (likert == null || likert < 1 || likert > 10) return erro(1, "Dê uma nota para: " + txt(pergunta, "descricao"));
                x.put("likert", likert);
            } else {
                x.put("respostaTexto", txt(resp, "respostaTexto") == null ? "" : txt(resp, "respostaTexto"));
            }
        }
        ObjectNode r = e.json.createObjectNode();
        long id = e.proximoId("resposta");
        ObjectNode guardada = e.json.createObjectNode();
        guardada.put("id", id);
        guardada.put("idQuestionario", q.path("id").asLong());
        guardada.put("idCliente", cli.path("id").asLong());
        Long idLoja = lng(b.path("estabelecimento"), "id");
        if (idLoja != null) guardada.put("idEstabelecimento", idLoja);
        guardada.set("respostas", respostas);
        guardada.put("em", Estado.agora());
        e.respostasQuestionario.add(guardada);
        r.put("id", id);
        r.put("mensagem", "Obrigado! Sua avaliação foi registrada.");
        return ok(r);
    }

    // ================================================================ stamps, cards, gifts

    ServidorStub.Resposta registrarSelo(ServidorStub.Chamada c) {
        JsonNode b = c.corpo;
        ObjectNode cli = clienteDoId(c, lng(b, "idCliente"));
        if (cli == null) return erro(4, "Cliente não identificado. Entre novamente.");
        String codigo = txt(b, "codigoSelo") == null ? "" : txt(b, "codigoSelo").trim();
        ObjectNode promo = null;
        for (ObjectNode pr : e.promocoes) {
            for (JsonNode cod : pr.path("codigosSelo")) if (cod.asText().equalsIgnoreCase(codigo)) promo = pr;
        }
        // A code of no promotion is rejected as the app reads a rejection: a card without id (ScannerFragment shows selo_invalido).
        if (promo == null) return ok(e.json.createObjectNode());

        ObjectNode cartela = null;
        for (ObjectNode k : e.cartelas) {
            e.atualizarValidade(k);
            if (k.path("idCliente").asLong() == cli.path("id").asLong() && k.path("idPromocao").asLong() == promo.path("id").asLong()
                    && k.path("status").asInt() == 0) {
                cartela = k;
            }
        }
        long agora = Estado.agora();
        if (cartela == null) {
            cartela = e.json.createObjectNode();
            cartela.put("id", e.proximoId("cartela"));
            cartela.put("idCliente", cli.path("id").asLong());
            cartela.put("idPromocao", promo.path("id").asLong());
            cartela.put("criadaEm", agora);
            cartela.put("validaAte", agora + promo.path("diasValidade").asLong(180) * Estado.DIA);
            cartela.put("status", 0);
            cartela.putArray("selos");
            e.cartelas.add(cartela);
        }
        cartela.withArray("selos").add(e.novoSelo(agora, e.proximoId("selo"), codigo.toUpperCase(Locale.ROOT)));
        int necessarios = promo.path("quantidadeNecessaria").asInt();
        int tem = cartela.path("selos").size();
        if (tem >= necessarios) cartela.put("status", 1);
        ObjectNode r = e.vCartela(cartela);
        r.put("mensagem", tem >= necessarios
                ? "Você completou sua cartela! Troque por: " + txt(promo, "premio") + "."
                : "Selo registrado! Faltam " + (necessarios - tem) + " para ganhar: " + txt(promo, "premio") + ".");
        return ok(r);
    }

    ServidorStub.Resposta liberarCartela(ServidorStub.Chamada c) {
        ObjectNode k = porId(e.cartelas, lng(c.corpo, "id"));
        if (k == null) return erro(1, "Cartela não encontrada.");
        ObjectNode sessao = e.clientePorToken(c.token());
        if (sessao != null && sessao.path("id").asLong() != k.path("idCliente").asLong()) return erro(4, "Esta cartela não é sua.");
        e.atualizarValidade(k);
        int status = k.path("status").asInt();
        ObjectNode promo = porId(e.promocoes, lng(k, "idPromocao"));
        int necessarios = promo == null ? 0 : promo.path("quantidadeNecessaria").asInt();
        if (status == 2) return erro(2, "Esta cartela já foi resgatada.");
        if (status == -1) return erro(2, "Esta cartela expirou em " + data(k.path("validaAte").asLong(), "dd/MM/yyyy") + ".");
        if (status != 1) return erro(2, "A cartela ainda não está completa: faltam " + (necessarios - k.path("selos").size()) + " selos.");
        k.put("status", 2);
        k.put("resgatadaEm", Estado.agora());
        ObjectNode r = e.vCartela(k);
        r.put("mensagem", "Cartela resgatada! Retire seu prêmio: " + (promo == null ? "" : txt(promo, "premio")) + ".");
        return ok(r);
    }

    ServidorStub.Resposta resgatarBrinde(ServidorStub.Chamada c) {
        JsonNode b = c.corpo;
        ObjectNode cli = identificar(c, b.path("cliente"));
        if (cli == null) return erro(4, "Cliente não identificado. Entre novamente.");
        ObjectNode brinde = porId(e.brindes, lng(b.path("brinde"), "id"));
        if (brinde == null) return erro(1, "Brinde não encontrado.");
        for (JsonNode x : cli.path("brindesResgatados")) {
            if (x.asLong() == brinde.path("id").asLong()) return erro(2, "Você já resgatou este brinde.");
        }
        cli.withArray("brindesResgatados").add(brinde.path("id").asLong());
        ObjectNode registro = e.json.createObjectNode();
        long id = e.proximoId("brindeCliente");
        registro.put("id", id);
        registro.put("idCliente", cli.path("id").asLong());
        registro.put("idBrinde", brinde.path("id").asLong());
        registro.put("em", Estado.agora());
        e.brindesResgatados.add(registro);
        ObjectNode r = e.json.createObjectNode();
        r.put("id", id);
        r.put("mensagem", "Brinde resgatado: " + txt(brinde, "titulo") + ". Mostre esta mensagem no caixa.");
        return ok(r);
    }

    // ================================================================ cashback

    ServidorStub.Resposta extratoCashback(ServidorStub.Chamada c, String[] partes) {
        ObjectNode raiz = e.json.createObjectNode();
        ObjectNode props = raiz.putObject("properties");
        ObjectNode cli = partes.length >= 1 ? e.clientePorId(parseLong(partes[0])) : null;
        if (cli == null || partes.length < 6) {
            props.put("success", false);
            props.put("message", "Cliente não encontrado.");
            return ok(raiz);
        }
        int offset = (int) Math.max(0, parseLongOr(partes[2], 0));
        int limite = (int) parseLongOr(partes[3], 100);
        if (limite <= 0) limite = 100;
        int ano = (int) parseLongOr(partes[4], 0), mes = (int) parseLongOr(partes[5], 0);

        // Balance after each entry, oldest first, then listed newest first.
        List<JsonNode> todos = new ArrayList<>();
        cli.path("extratoCashback").forEach(todos::add);
        todos.sort((a, b2) -> Long.compare(a.path("em").asLong(), b2.path("em").asLong()));
        double saldoInicial = e.saldoCashback(cli);
        for (JsonNode m : todos) saldoInicial -= ("D".equals(txt(m, "tipo")) ? -1 : 1) * m.path("valor").asDouble();
        List<ObjectNode> linhas = new ArrayList<>();
        double saldo = saldoInicial;
        for (JsonNode m : todos) {
            saldo += ("D".equals(txt(m, "tipo")) ? -1 : 1) * m.path("valor").asDouble();
            long em = m.path("em").asLong();
            if (ano > 0 && !data(em, "yyyy").equals(String.valueOf(ano))) continue;
            if (mes > 0 && Integer.parseInt(data(em, "M")) != mes) continue;
            ObjectNode l = e.json.createObjectNode();
            l.put("date", data(em, "dd/MM/yyyy"));
            l.put("hour", data(em, "HH:mm"));
            l.put("title", txt(m, "titulo"));
            l.put("balance", String.format(Locale.ROOT, "%.2f", arred(saldo)));
            l.put("operation", txt(m, "operacao"));
            l.put("type", txt(m, "tipo"));
            l.put("score_transfer", String.format(Locale.ROOT, "%.2f", m.path("valor").asDouble()));
            l.put("cashback_percentage", String.format(Locale.ROOT, "%.2f", m.path("percentual").asDouble()));
            l.put("total_purchase", String.format(Locale.ROOT, "%.2f", m.path("totalCompra").asDouble()));
            linhas.add(l);
        }
        Collections.reverse(linhas);
        props.put("success", true);
        ArrayNode lista = props.putObject("result").putArray("list");
        for (int i = offset; i < linhas.size() && i < offset + limite; i++) lista.addObject().set("properties", linhas.get(i));
        return ok(raiz);
    }

    ServidorStub.Resposta resgatarCashback(ServidorStub.Chamada c) {
        JsonNode b = c.corpo;
        ObjectNode cli = identificar(c, b.path("cliente"));
        if (cli == null) return erro(4, "Cliente não identificado. Entre novamente.");
        String parceiro = txt(e.aplicativo, "tokenCashBack");
        if (vazio(parceiro)) return erro(1, "Este app não tem cashback.");
        if (!parceiro.equals(txt(b, "idPartner"))) return erro(1, "Programa de cashback inválido.");
        Double valor = dbl(b, "value");
        if (valor == null || valor <= 0) return erro(1, "Informe o valor que deseja resgatar.");
        valor = arred(valor);
        double minimo = e.regras.path("cashback").path("resgateMinimo").asDouble(0);
        if (valor < minimo) return erro(2, "O resgate mínimo é de " + reais(minimo) + ".");
        double saldo = e.saldoCashback(cli);
        if (valor > saldo) return erro(2, "Saldo insuficiente. Seu saldo é de " + reais(saldo) + ".");
        cli.put("saldoCashback", arred(saldo - valor));
        ObjectNode mov = cli.withArray("extratoCashback").addObject();
        mov.put("em", Estado.agora());
        mov.put("tipo", "D");
        mov.put("valor", valor);
        mov.put("totalCompra", 0.0);
        mov.put("percentual", 0.0);
        mov.put("titulo", "Resgate de cashback");
        mov.put("operacao", "Resgate");
        ObjectNode r = e.json.createObjectNode();
        r.put("id", cli.path("id").asLong());
        r.put("saldoCashBack", reais(e.saldoCashback(cli)));
        r.put("msgCashBack", e.regras.path("cashback").path("mensagem").asText(""));
        r.put("mensagem", "Resgate de " + reais(valor) + " realizado! Use o valor no caixa ou no próximo pedido.");
        return ok(r);
    }

    // ================================================================ cards

    ServidorStub.Resposta cadastrarCartao(ServidorStub.Chamada c) {
        JsonNode b = c.corpo;
        ObjectNode cli = identificar(c, b.path("cliente"));
        if (cli == null) return erro(4, "Cliente não identificado. Entre novamente.");
        String tokenB64 = txt(b, "tokenCartao");
        String tokenId = null;
        try {
            tokenId = tokenB64 == null ? null : new String(java.util.Base64.getDecoder().decode(tokenB64.trim()), java.nio.charset.StandardCharsets.UTF_8);
        } catch (IllegalArgumentException ignorado) {
            // not Base64
        }
        ObjectNode token = tokenId == null ? null : e.tokensCartao.get(tokenId);
        if (token == null) token = tokenB64 == null ? null : e.tokensCartao.get(tokenB64.trim());
        if (token == null) return erro(2, "Não reconhecemos este cartão. Digite os dados do cartão novamente.");
        if (token.path("usado").asBoolean()) return erro(2, "Estes dados de cartão já foram usados. Digite-os novamente.");
        if (!vazio(txt(b, "tokenIugu")) && !txt(b, "tokenIugu").equals(txt(e.aplicativo, "tokenIuguId"))) {
            return erro(2, "Conta de pagamento inválida.");
        }
        String cpf = digitos(txt(b, "cpf"));
        if (!cpf.isEmpty() && !cpfValido(cpf)) return erro(5, "CPF do titular inválido.");
        for (ObjectNode k : e.cartoes) {
            if (k.path("idCliente").asLong() == cli.path("id").asLong() && k.path("ativo").asBoolean()
                    && txt(k, "numeroCartao").equals(txt(token, "display_number"))
                    && txt(k, "mesValidade").equals(txt(token, "month")) && txt(k, "anoValidade").equals(txt(token, "year"))) {
                return erro(3, "Este cartão já está cadastrado.");
            }
        }
        token.put("usado", true);
        ObjectNode k = e.json.createObjectNode();
        long id = e.proximoId("cartao");
        k.put("id", id);
        k.put("idCliente", cli.path("id").asLong());
        k.put("numeroCartao", txt(token, "display_number"));
        k.put("bandeira", txt(token, "brand"));
        k.put("bin", txt(token, "bin"));
        k.put("mesValidade", txt(token, "month"));
        k.put("anoValidade", txt(token, "year"));
        k.put("nomeImpressoCartao", txt(token, "holder_name"));
        k.put("cpf", cpf);
        k.put("appName", txt(b, "appName"));
        k.put("ativo", true);
        k.put("tokenGateway", txt(token, "id"));
        boolean validar = e.regras.path("validarCartaoComCobranca").asBoolean(true);
        k.put("verificado", !validar);
        // No card is charged. The verification amount is only a random 100 to 299 cents kept on
        // the card. valoresVerificacao later mixes it among three other random amounts, and
        // confirmarVerificacao compares the user's pick with it.
        k.put("cobrancaCentavos", 100 + e.aleatorio.nextInt(200));
        k.put("tentativas", 0);
        e.cartoes.add(k);
        // A made-up gateway customer code, set only when the client has none, takes the place of
        // one that a payment gateway would return.
        if (vazio(txt(cli, "codigoIuguCliente"))) cli.put("codigoIuguCliente", "stub-cliente-gateway-" + cli.path("id").asLong());
        ObjectNode r = e.vCartao(k, true);
        r.put("mensagem", validar
                ? "Cartão cadastrado! Para sua segurança, fizemos nele uma cobrança de verificação entre R$ 1,00 e R$ 2,99, que será estornada. Confirme o valor cobrado."
                : "Cartão cadastrado!");
        return ok(r);
    }

    private ObjectNode cartaoParaVerificar(JsonNode b) {
        ObjectNode k = porId(e.cartoes, lng(b, "cartaoId"));
        if (k == null || k.path("idCliente").asLong() != b.path("clienteId").asLong(-1) || !k.path("ativo").asBoolean()) return null;
        return k;
    }

    ServidorStub.Resposta valoresVerificacao(ServidorStub.Chamada c) {
        ObjectNode k = cartaoParaVerificar(c.corpo);
        if (k == null) return falha(404, "Cartão não encontrado.");
        if (k.path("verificado").asBoolean()) return falha(409, "Este cartão já foi verificado.");
        int maxTentativas = e.regras.path("tentativasCobrancaVerificacao").asInt(3);
        if (k.path("tentativas").asInt() >= maxTentativas) return falha(409, "Verificação bloqueada para este cartão. Cadastre outro cartão.");
        if (!k.has("opcoesCobranca")) {
            List<Integer> valores = new ArrayList<>();
            valores.add(k.path("cobrancaCentavos").asInt());
            while (valores.size() < 4) {
                int v = 100 + e.aleatorio.nextInt(200);
                if (!valores.contains(v)) valores.add(v);
            }
            Collections.sort(valores);
            ArrayNode ops = k.putArray("opcoesCobranca");
            valores.forEach(ops::add);
        }
        ArrayNode r = e.json.createArrayNode();
        for (JsonNode v : k.path("opcoesCobranca")) {
            ObjectNode o = r.addObject();
            o.put("valueInt", v.asInt());
            o.put("valueString", reais(v.asInt() / 100.0));
        }
        return ok(r);
    }

    ServidorStub.Resposta confirmarVerificacao(ServidorStub.Chamada c) {
        ObjectNode k = cartaoParaVerificar(c.corpo);
        if (k == null) return falha(404, "Cartão não encontrado.");
        if (k.path("verificado").asBoolean()) return new ServidorStub.Resposta(200, null);
        int maxTentativas = e.regras.path("tentativasCobrancaVerificacao").asInt(3);
        if (k.path("tentativas").asInt() >= maxTentativas) return falha(409, "Verificação bloqueada para este cartão. Cadastre outro cartão.");
        Long escolhido = lng(c.corpo, "valorSelecionadoInteiro");
        if (escolhido == null) return falha(400, "Escolha o valor cobrado no seu cartão.");
        if (escolhido != k.path("cobrancaCentavos").asLong()) {
            int tentativas = k.path("tentativas").asInt() + 1;
            k.put("tentativas", tentativas);
            if (tentativas >= maxTentativas) return falha(409, "Valor incorreto. A verificação deste cartão foi bloqueada; cadastre outro cartão.");
            return falha(400, "O valor escolhido não confere com a cobrança. Restam " + (maxTentativas - tentativas) + " tentativa(s).");
        }
        k.put("verificado", true);
        k.put("verificadoEm", Estado.agora());
        return new ServidorStub.Resposta(200, null);
    }

    ServidorStub.Resposta obterCartoes(ServidorStub.Chamada c) {
        ArrayNode r = e.json.createArrayNode();
        ObjectNode cli = identificar(c, c.corpo);
        if (cli == null) return ok(r);
        for (ObjectNode k : e.cartoes) {
            if (k.path("idCliente").asLong() == cli.path("id").asLong() && k.path("ativo").asBoolean()) r.add(e.vCartao(k, false));
        }
        return ok(r);
    }

    ServidorStub.Resposta deletarCartao(ServidorStub.Chamada c) {
        ObjectNode k = porId(e.cartoes, lng(c.corpo, "id"));
        ObjectNode cli = identificar(c, c.corpo.path("cliente"));
        ArrayNode r = e.json.createArrayNode();
        if (cli != null) {
            if (k != null && cli.path("id").asLong() == k.path("idCliente").asLong()) k.put("ativo", false);
            for (ObjectNode x : e.cartoes) {
                if (x.path("idCliente").asLong() == cli.path("id").asLong() && x.path("ativo").asBoolean()) r.add(e.vCartao(x, false));
            }
        }
        return ok(r);
    }

    // ================================================================ small parsing helpers

    private static Long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException ex) {
            return null;
        }
    }

    private static long parseLongOr(String s, long padrao) {
        Long v = parseLong(s);
        return v == null ? padrao : v;
    }
}
