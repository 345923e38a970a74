/*
 * Translates query parameters written with annotated attribute names into the same parameters
 * written with column ids. Every translation walks the class's field metadata, compares names
 * ignoring case, takes the first match and throws ExcecaoParserFiltro naming the class when none
 * matches. The first constructor translates filter, projection, grouping, aggregation and
 * ordering; the second builds a single equality filter on the id of a given object. Filter values
 * for enum-backed fields are swapped for the enum's annotated field value. Results are read
 * through the getters after construction.
 */
package br.gov.tordetra.bdembutido.querydinamica.annotations.parser;

import br.gov.tordetra.bdembutido.excecao.ExcecaoObjetoAnotadoMalFormado;
import br.gov.tordetra.bdembutido.excecao.ExcecaoParserFiltro;
import br.gov.tordetra.bdembutido.mensagem.MensagensBDEmbutido;
import br.gov.tordetra.bdembutido.querydinamica.agregacao.ParametrosAgregacao;
import br.gov.tordetra.bdembutido.querydinamica.filtro.EnumComparadores;
import br.gov.tordetra.bdembutido.querydinamica.filtro.ParametroFiltro;
import br.gov.tordetra.bdembutido.querydinamica.ordenacao.ParametrosOrdenacao;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe para fazer o "parser" de parâmetros de pesquisa. Recebe como entrada
 * parâmentros associados aos atributos da classe anotada e os converte em
 * parâmetros associados as colunas correspondentes.
 * 
 * 
 */
public class ParserParametros extends ParserAbstrato {

    private List<ParametroFiltro> filtrosColuna;
    private List<String> agrupamento;
    private List<String> projecao;
    private List<ParametrosAgregacao> agregacao;
    private List<ParametrosOrdenacao> ordenacao;
    /**
     * Used only to name the class in error messages.
     */
    private Class classeAnotada;
    /**
     * Must be loaded before any extrai method runs, since each one searches it; both constructors
     * set it first.
     */
    private List<MetaDadosCampoAnotado> metaDadosCampos;

    /**
     * Runs filter, projection, grouping, aggregation and ordering in that order. Any
     * RuntimeException, including the ExcecaoParserFiltro thrown for an unknown attribute name, is
     * caught and rethrown as a new ExcecaoParserFiltro with a generic message and the first as its
     * cause.
     */
    public ParserParametros(Class classeAnotada, List<String> projecao, List<ParametroFiltro> filtro,
            List<ParametrosAgregacao> agregacao, List<String> agrupamento, List<ParametrosOrdenacao> ordenacao)
            throws ExcecaoParserFiltro {
        super(classeAnotada);
        this.classeAnotada = classeAnotada;
        try {
            metaDadosCampos = getParserClasse().getMetaDadosClasse().getMetaDadosCampos();
            extraiFiltro(filtro);
            extraiProjecao(projecao);
            extraiAgrupamento(agrupamento);
            extraiAgregacao(agregacao);
            extraiOrdenacao(ordenacao);
        } catch (RuntimeException e) {
            throw new ExcecaoParserFiltro(MensagensBDEmbutido.MSG_INT_ERRO_PARSER_FILTRO_OBJETO_ANOTADO, e);
        }
    }

    /**
     * Construtor utilizado para gerar lista com um unico filtro(comparado por
     * igualdade) referente ao id do objeto anotado passado por parâmetro.
     * 
     * @param objeto
     * @throws ExcecaoParserFiltro
     */
    public ParserParametros(Object objeto) throws ExcecaoParserFiltro {
        super(objeto.getClass());
        classeAnotada = objeto.getClass();
        EnumComparadores comparador = EnumComparadores.IGUAL;
        // The id lookups run before the try, so a class without id metadata fails here without
        // being rewrapped.
        String idAtributo = getParserClasse().getMetaDadosClasse().getMetaDadosId().getAtributo().getName();
        // Reads with a helper built on the object's own class rather than the parent's.
        GetSetPorReflexao getSetPorReflexao = new GetSetPorReflexao(classeAnotada);
        Object valor = getSetPorReflexao.getValorObjeto(getParserClasse().getMetaDadosClasse().getMetaDadosId()
                .getAtributo(), objeto);
        // The filter names the id by attribute name, not column, so extraiFiltro maps it to the
        // column as for any caller filter; only filtrosColuna is set and the other results stay
        // null.
        ParametroFiltro parametroFiltroRemocao = new ParametroFiltro(idAtributo, valor, comparador);
        List<ParametroFiltro> filtrosAtributo = new ArrayList<ParametroFiltro>();
        filtrosAtributo.add(parametroFiltroRemocao);
        metaDadosCampos = getParserClasse().getMetaDadosClasse().getMetaDadosCampos();
        try {
            extraiFiltro(filtrosAtributo);
        } catch (RuntimeException e) {
            throw new ExcecaoParserFiltro(MensagensBDEmbutido.MSG_INT_ERRO_PARSER_FILTRO_OBJETO_ANOTADO, e);
        }
    }

    public List<ParametroFiltro> getFiltrosColuna() {
        return filtrosColuna;
    }

    public List<String> getAgrupamento() {
        return agrupamento;
    }

    public List<String> getProjecao() {
        return projecao;
    }

    public List<ParametrosAgregacao> getAgregacao() {
        return agregacao;
    }

    public List<ParametrosOrdenacao> getOrdenacao() {
        return ordenacao;
    }

    /**
     * Each requested ordering keeps its direction and has its attribute name replaced by the
     * column id; for example a parameter "nome" matches attribute "Nome" and becomes that field's
     * id. A null list leaves the result null, and an unknown name throws with the whole parameter
     * object in the message.
     */
    private void extraiOrdenacao(List<ParametrosOrdenacao> ordenacao) {
        if (ordenacao != null) {
            this.ordenacao = new ArrayList<ParametrosOrdenacao>();
            for (ParametrosOrdenacao paramOrdenacao : ordenacao) {
                boolean encontrouAtributo = false;
                for (MetaDadosCampoAnotado metadadosCampo : metaDadosCampos) {
                    if (paramOrdenacao.getParametroFuncaoOrdenacao().toUpperCase().equals(
                            metadadosCampo.getAtributo().getName().toUpperCase())) {
                        ParametrosOrdenacao p = new ParametrosOrdenacao();
                        p.setOrdenacao(paramOrdenacao.getOrdenacao());
                        p.setParametroFuncaoOrdenacao(metadadosCampo.getIdCampo());
                        this.ordenacao.add(p);
                        encontrouAtributo = true;
                        break;
                    }
                }
                if (!encontrouAtributo) {
                    throw new ExcecaoParserFiltro("A classe " + classeAnotada.getSimpleName()
                            + " não possui o atributo " + paramOrdenacao);
                }
            }
        }
    }

    /**
     * Rebuilds each aggregation with the same function and return mnemonic but with column ids in
     * place of attribute names. An aggregation whose only parameter is "*" ends with an empty
     * column list.
     */
    private void extraiAgregacao(List<ParametrosAgregacao> agregacao) {
        if (agregacao != null) {
            this.agregacao = new ArrayList<ParametrosAgregacao>();
            for (ParametrosAgregacao p : agregacao) {
                List<String> listaColunasAgregacao = new ArrayList<String>();
                for (String parametro : p.getParametrosFuncaoAgregacao()) {
                    // "*" nao corresponde a um atributo e nao entra na lista de colunas
                    if (parametro.equals("*")) {
                        continue;
                    }
                    boolean encontrouAtributo = false;
                    for (MetaDadosCampoAnotado metadadosCampo : metaDadosCampos) {
                        if (parametro.toUpperCase().equals(metadadosCampo.getAtributo().getName().toUpperCase())) {
                            listaColunasAgregacao.add(metadadosCampo.getIdCampo());
                            encontrouAtributo = true;
                            break;
                        }
                    }
                    // The message shows the whole aggregation parameter, not the missing name.
                    if (!encontrouAtributo) {
                        throw new ExcecaoParserFiltro("A classe " + classeAnotada.getSimpleName()
                                + " não possui o atributo " + p);
                    }
                }
                ParametrosAgregacao parametrosAgregacaoColuna = new ParametrosAgregacao();
                parametrosAgregacaoColuna.setFuncaoAgregacao(p.getFuncaoAgregacao());
                parametrosAgregacaoColuna.setParametrosFuncaoAgregacao(listaColunasAgregacao);
                parametrosAgregacaoColuna.setMnemonicoDoRetornoDaFuncao(p.getMnemonicoDoRetornoDaFuncao());
                this.agregacao.add(parametrosAgregacaoColuna);
            }
        }
    }

    /**
     * Same lookup as grouping: a null list leaves projecao null, an empty list gives an empty one,
     * and names keep their input order.
     */
    private void extraiProjecao(List<String> projecao) {
        if (projecao != null) {
            this.projecao = new ArrayList<String>();
            for (String p : projecao) {
                boolean encontrouAtributo = false;
                for (MetaDadosCampoAnotado metadadosCampo : metaDadosCampos) {
                    if (p.toUpperCase().equals(metadadosCampo.getAtributo().getName().toUpperCase())) {
                        this.projecao.add(metadadosCampo.getIdCampo());
                        encontrouAtributo = true;
                        break;
                    }
                }
                if (!encontrouAtributo) {
                    throw new ExcecaoParserFiltro("A classe " + classeAnotada.getSimpleName()
                            + " não possui o atributo " + p);
                }
            }
        }
    }

    /**
     * Maps grouping names to column ids in input order; duplicates are kept, since each name is
     * looked up separately.
     */
    private void extraiAgrupamento(List<String> agrupamento) {
        if (agrupamento != null) {
            this.agrupamento = new ArrayList<String>();
            for (String nomeAtributo : agrupamento) {
                boolean encontrouAtributo = false;
                for (MetaDadosCampoAnotado metadadosCampo : metaDadosCampos) {
                    if (nomeAtributo.toUpperCase().equals(metadadosCampo.getAtributo().getName().toUpperCase())) {
                        this.agrupamento.add(metadadosCampo.getIdCampo());
                        encontrouAtributo = true;
                        break;
                    }
                }
                if (!encontrouAtributo) {
                    throw new ExcecaoParserFiltro("A classe " + classeAnotada.getSimpleName()
                            + " não possui o atributo " + nomeAtributo);
                }
            }
        }
    }

    private void extraiFiltro(List<ParametroFiltro> filtrosAtributo) throws ExcecaoObjetoAnotadoMalFormado,
            ExcecaoParserFiltro {
        // Created before the null check, so a null filter list gives an empty filtrosColuna rather
        // than null, unlike the other results.
        filtrosColuna = new ArrayList<ParametroFiltro>();
        if (filtrosAtributo != null) {
            for (ParametroFiltro parametroFiltro : filtrosAtributo) {
                boolean encontrouAtributo = false;
                for (MetaDadosCampoAnotado metadadosCampo : metaDadosCampos) {
                    // The first case-insensitive match wins; if two attributes differ only in
                    // case, the later one is never reached.
                    if (parametroFiltro.getId().toUpperCase().equals(
                            metadadosCampo.getAtributo().getName().toUpperCase())) {
                        filtrosColuna.add(transformaFiltroAtributoEmFiltroColuna(parametroFiltro.getValor(),
                                parametroFiltro.getComparador(), metadadosCampo));
                        encontrouAtributo = true;
                        break;
                    }
                }
                if (!encontrouAtributo) {
                    throw new ExcecaoParserFiltro("A classe " + classeAnotada.getSimpleName()
                            + " não possui o atributo " + parametroFiltro.getId());
                }
            }
        }
    }

    /**
     * Builds the column filter with the field's column id and its metadata type; the value passes
     * unchanged unless the field is tied to an enum.
     */
    private ParametroFiltro transformaFiltroAtributoEmFiltroColuna(Object valor, EnumComparadores comparador,
            MetaDadosCampoAnotado metaDadosCampo) throws ExcecaoObjetoAnotadoMalFormado {
        Object valorTransformado = metaDadosCampo.getAtributoEnum() == null ? valor : getValorDoEnum(valor,
                metaDadosCampo);
        return new ParametroFiltro(metaDadosCampo.getIdCampo(), valorTransformado, metaDadosCampo.getTipoCampo(),
                comparador);
    }

    /**
     * Se o valor for um enum, retorna o valor do seu campo anotado; caso
     * contrario retorna o proprio valor.
     */
    private Object getValorDoEnum(Object objEnum, MetaDadosCampoAnotado metaDadosCampo) {
        // The helper is built on the attribute's declared type, whereas the object parser builds
        // it on the declaring class of the enum field.
        GetSetPorReflexao getSetClasseEnum = new GetSetPorReflexao(metaDadosCampo.getAtributo().getType());
        if (objEnum instanceof Enum) {
            return getSetClasseEnum.getValorObjeto(metaDadosCampo.getAtributoEnum(), objEnum);
        }
        return objEnum;
    }
}
