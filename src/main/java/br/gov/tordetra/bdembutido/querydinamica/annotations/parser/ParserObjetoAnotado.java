/*
 * Reads the current values of an annotated object's mapped attributes into column, value and type
 * parameters. The constructor passes the object's class to the parent parser, then walks that
 * class's metadata. Each ordinary field goes into campos, the id and hash fields are read only
 * when the metadata declares them, and each unique field goes into camposUnique. Values are read
 * by reflection through the parent's getter helper, and a field tied to an enum takes a second
 * read on the enum constant. The results stay in fields and are returned by the getters.
 */
package br.gov.tordetra.bdembutido.querydinamica.annotations.parser;

import br.gov.tordetra.bdembutido.excecao.ExcecaoObjetoAnotadoMalFormado;
import br.gov.tordetra.bdembutido.mensagem.MensagensBDEmbutido;
import br.gov.tordetra.bdembutido.querydinamica.EnumTiposDeCampo;
import br.gov.tordetra.bdembutido.querydinamica.campo.ParametroColunaValorTipo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Classe para fazer o "parser" de objetos anotados. Recebe como entrada uma
 * instancia com a classe anotada e extrai os valores dos seus atributos
 * associados as colunas (campos, id, hash e campos unique).
 * 
 *@see ParserParametros
 * 
 */
public class ParserObjetoAnotado extends ParserAbstrato {

    /**
     * One entry per metadata field, in metadata order; for an enum-backed field the value is the
     * enum's annotated field, not the constant itself.
     */
    private List<ParametroColunaValorTipo> campos;
    private List<ParametroColunaValorTipo> camposUnique;
    /**
     * Left null when the class metadata declares no hash field; campoId is likewise left null when
     * no id is declared.
     */
    private ParametroColunaValorTipo campoHash;
    private Object objetoAnotado;
    private ParametroColunaValorTipo campoId;

    public List<ParametroColunaValorTipo> getCamposUnique() {
        return camposUnique;
    }

    /**
     * Replaces the list built by the constructor, so later reads see the caller's list instead.
     */
    public void setCamposUnique(List<ParametroColunaValorTipo> camposUnique) {
        this.camposUnique = camposUnique;
    }

    public List<ParametroColunaValorTipo> getCampos() {
        return campos;
    }

    public ParametroColunaValorTipo getCampoHash() {
        return campoHash;
    }

    public ParametroColunaValorTipo getCampoId() {
        return campoId;
    }

    /**
     * The class is taken before the try, so a null object fails with NullPointerException without
     * being wrapped; an ExcecaoObjetoAnotadoMalFormado from extraction is rethrown with a fixed
     * message and the original as its cause.
     */
    public ParserObjetoAnotado(Object objetoAnotado) throws ExcecaoObjetoAnotadoMalFormado {
        super(objetoAnotado.getClass());
        try {
            // Must be set before extraction, which reads it.
            this.objetoAnotado = objetoAnotado;
            extrairValoresAtributos();
        } catch (ExcecaoObjetoAnotadoMalFormado e) {
            throw new ExcecaoObjetoAnotadoMalFormado(MensagensBDEmbutido.MSG_INT_ERRO_PARSER_OBJETO_ANOTADO, e);
        }
    }

    private void extrairValoresAtributos() throws ExcecaoObjetoAnotadoMalFormado {
        List<MetaDadosCampoAnotado> metaDadosCampos = getParserClasse().getMetaDadosClasse().getMetaDadosCampos();
        List<MetaDadosCampoAnotado> metaDadosCamposUnique = getParserClasse().getMetaDadosClasse()
                .getMetaDadosCamposUnique();
        // Both lists are created even when the metadata is empty, so the getters return empty
        // lists rather than null.
        campos = new ArrayList<ParametroColunaValorTipo>();
        camposUnique = new ArrayList<ParametroColunaValorTipo>();
        for (MetaDadosCampoAnotado iesimoMetaDadosCampo : metaDadosCampos) {
            Field atributoEnum = iesimoMetaDadosCampo.getAtributoEnum();
            if (atributoEnum == null) {
                campos.add(extraiValorAtributo(iesimoMetaDadosCampo, objetoAnotado));
            } else {
                campos.add(extraiValorEnumAtributo(iesimoMetaDadosCampo, objetoAnotado));
            }
        }
        if (getParserClasse().getMetaDadosClasse().getMetaDadosId() != null) {
            campoId = extraiValorAtributo(getParserClasse().getMetaDadosClasse().getMetaDadosId(), objetoAnotado);
        }
        if (getParserClasse().getMetaDadosClasse().getMetaDadosHash() != null) {
            campoHash = extraiValorAtributo(getParserClasse().getMetaDadosClasse().getMetaDadosHash(), objetoAnotado);
        }
        // Unique fields are read without the enum branch, so an enum attribute here yields the
        // enum constant itself.
        for (MetaDadosCampoAnotado metaDadosCampo : metaDadosCamposUnique) {
            camposUnique.add(extraiValorAtributo(metaDadosCampo, objetoAnotado));
        }
    }

    /**
     * Pairs the metadata's column id, type and auto-increment flag with the raw attribute value
     * read by the parent's reflection helper.
     */
    private ParametroColunaValorTipo extraiValorAtributo(MetaDadosCampoAnotado metaDadosCampo, Object objetoAnotado) {
        String idCampo = metaDadosCampo.getIdCampo();
        EnumTiposDeCampo tipoCampo = metaDadosCampo.getTipoCampo();
        Field atributo = metaDadosCampo.getAtributo();
        boolean autoIncrement = metaDadosCampo.isAutoIncrement();
        Object valorObjeto = getGetSetClasseAnotada().getValorObjeto(atributo, objetoAnotado);
        return new ParametroColunaValorTipo(idCampo, valorObjeto, tipoCampo, autoIncrement);
    }

    /**
     * Extrai do enum guardado no atributo o valor do seu campo anotado; enum
     * nulo resulta em valor nulo.
     */
    private ParametroColunaValorTipo extraiValorEnumAtributo(MetaDadosCampoAnotado metaDadosCampo, Object objetoAnotado) {
        String idCampo = metaDadosCampo.getIdCampo();
        EnumTiposDeCampo tipoCampo = metaDadosCampo.getTipoCampo();
        Field atributo = metaDadosCampo.getAtributo();
        Field atributoEnum = metaDadosCampo.getAtributoEnum();
        Object valorEnum = getGetSetClasseAnotada().getValorObjeto(atributo, objetoAnotado);
        // The helper is built on the class that declares the enum's annotated field, the same
        // class the value is then read from.
        GetSetPorReflexao getSetClasseEnum = new GetSetPorReflexao(atributoEnum.getDeclaringClass());
        Object valorObjeto = null;
        if (valorEnum != null) {
            valorObjeto = getSetClasseEnum.getValorObjeto(atributoEnum, valorEnum);
        }
        boolean autoIncrement = metaDadosCampo.isAutoIncrement();
        return new ParametroColunaValorTipo(idCampo, valorObjeto, tipoCampo, autoIncrement);
    }
}
